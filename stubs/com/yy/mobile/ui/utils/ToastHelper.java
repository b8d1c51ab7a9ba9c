// Stand-in for the host's toast helper: a short Toast on the application context.
package com.yy.mobile.ui.utils;

import android.app.ActivityThread;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(String msg) {
        Toast.makeText(ActivityThread.currentApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
