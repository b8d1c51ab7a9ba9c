// Stand-in for the live SDK's logger: writes to android.util.Log.
package com.yy.yylivekit.log;

import android.util.Log;

public class YLKLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
