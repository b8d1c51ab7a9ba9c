// Stand-in for the host's logger: writes to android.util.Log.
package com.yy.mobile.util.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void info(Object tag, String msg) {
        Log.i(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
