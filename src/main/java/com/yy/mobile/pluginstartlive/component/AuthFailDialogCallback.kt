/*
 * Dialog callback for an auth-failure prompt: confirming parses a fixed web address into a Uri and
 * navigates to it through ARouter from the given activity, while cancelling does nothing.
 */
package com.yy.mobile.pluginstartlive.component

import android.net.Uri
import android.support.v4.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.yy.mobile.pluginstartlive.startlivecore.auth.MPAuthError
import com.yy.mobile.ui.utils.dialog.DialogCallback

class AuthFailDialogCallback(private val activity: FragmentActivity,
                             private val component: StartLiveComponent,
                             private val authError: MPAuthError) : DialogCallback {
    override fun onCancel() {

    }

    override fun onConfirm() {
        val nobleUrl = "https://www.streaming.example/xn/613/"
        ARouter.getInstance().build(Uri.parse(nobleUrl)).navigation(activity)
    }
}
