package com.yy.mobile.pluginstartlive.media.camera

import com.yy.yylivekit.anchor.Publisher

/** Gives the controller of the publisher's camera while it previews; null when no camera is open. */
object CameraHost {
    fun getCameraController(): CameraController? {
        val camera = Publisher.getInstance().camera
        return if (camera.isPreviewing) CameraController(camera) else null
    }
}
