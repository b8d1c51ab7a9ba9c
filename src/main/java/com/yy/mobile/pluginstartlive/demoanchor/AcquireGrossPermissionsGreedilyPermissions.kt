package com.yy.mobile.pluginstartlive.demoanchor

import android.Manifest

/**
 * Every permission the anchor screen needs, asked for at once: the camera and the microphone.
 */
class AcquireGrossPermissionsGreedilyPermissions : ArrayList<String>(
        listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
