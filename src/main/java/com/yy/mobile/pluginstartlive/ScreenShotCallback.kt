package com.yy.mobile.pluginstartlive

import android.graphics.Bitmap
import io.reactivex.SingleEmitter

/** Hands the camera's screenshot to the waiting Single. */
class ScreenShotCallback(private val emitter: SingleEmitter<Bitmap>) {
    fun onScreenShot(bitmap: Bitmap) {
        emitter.onSuccess(bitmap)
    }
}
