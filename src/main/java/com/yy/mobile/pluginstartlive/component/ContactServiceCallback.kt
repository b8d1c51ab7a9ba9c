/*
 * Dialog callback that on confirm builds an ARouter route from a fixed customer service Uri and
 * navigates to it from the held activity. Cancel does nothing, and the component and error it is
 * given are not read.
 */
package com.yy.mobile.pluginstartlive.component

import android.net.Uri
import android.support.v4.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.yy.mobile.pluginstartlive.startlivecore.auth.MPAuthError
import com.yy.mobile.ui.utils.dialog.DialogCallback

/**
 * Dialog callback for the region-limit and banned auth failures. Confirm opens the customer service page.
 */
class ContactServiceCallback(private val activity: FragmentActivity,
                             private val component: StartLiveComponent,
                             private val authError: MPAuthError) : DialogCallback {
    override fun onCancel() {

    }

    override fun onConfirm() {
        val serviceUrl = "https://www.streaming.example/xn/service/"
        ARouter.getInstance().build(Uri.parse(serviceUrl)).navigation(activity)
    }
}
