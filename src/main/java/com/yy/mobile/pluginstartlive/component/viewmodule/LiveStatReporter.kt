/*
 * Process-wide counters for the start button. Any code can read them, but they rise only through
 * the two methods, and each increment is logged with its new total.
 */
package com.yy.mobile.pluginstartlive.component.viewmodule

import com.yy.mobile.util.log.Logger

/** Counts the start button's shows and taps. */
object LiveStatReporter {
    private const val TAG = "LiveStatReporter"
    var frameShowCount = 0
        private set
    var startLiveBtnClickCount = 0
        private set

    fun onFrameShow() {
        frameShowCount++
        Logger.info(TAG, "onFrameShow: $frameShowCount")
    }

    fun onStartLiveBtnClick() {
        startLiveBtnClickCount++
        Logger.info(TAG, "onStartLiveBtnClick: $startLiveBtnClickCount")
    }
}
