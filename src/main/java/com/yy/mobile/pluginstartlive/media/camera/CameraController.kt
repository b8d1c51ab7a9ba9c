package com.yy.mobile.pluginstartlive.media.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import com.yy.mobile.pluginstartlive.ScreenShotCallback
import com.yy.yylivekit.anchor.YLKCamera

/** Controls the open camera. */
class CameraController(private val camera: YLKCamera) {
    /** Draws the camera's current picture into a bitmap. */
    fun takeScreenShot(callback: ScreenShotCallback) {
        val view = camera.videoView()
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        callback.onScreenShot(bitmap)
    }
}
