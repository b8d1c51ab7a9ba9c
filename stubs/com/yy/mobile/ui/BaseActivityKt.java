// Stand-in for the host's activity base class: a plain Activity.
package com.yy.mobile.ui;

import android.app.Activity;

public class BaseActivityKt extends Activity {
}
