// Stand-in for the host's task executor: only the main-thread runner.
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

public final class YYTaskExecutor {

    private YYTaskExecutor() {
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
