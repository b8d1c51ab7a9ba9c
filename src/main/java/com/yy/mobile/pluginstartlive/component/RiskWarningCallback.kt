/*
 * Dialog callback that on confirm builds an ARouter route from a fixed real-name verification Uri
 * and navigates to it from the held activity. Cancel does nothing, and the component and error it
 * is given are not read.
 */
package com.yy.mobile.pluginstartlive.component

import android.net.Uri
import android.support.v4.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.yy.mobile.pluginstartlive.startlivecore.auth.MPAuthError
import com.yy.mobile.ui.utils.dialog.DialogCallback

/**
 * Dialog callback for the AUTH_MP_NOT_REALNAME_MSG auth failure. Confirm opens the real-name verification page.
 */
class RiskWarningCallback(private val activity: FragmentActivity,
                          private val component: StartLiveComponent,
                          private val authError: MPAuthError) : DialogCallback {
    override fun onCancel() {

    }

    override fun onConfirm() {
        val realNameUrl = "https://www.streaming.example/xn/realname/"
        ARouter.getInstance().build(Uri.parse(realNameUrl)).navigation(activity)
    }
}
