package com.yy.mobile.pluginstartlive.startlivecore.agreement

import android.content.Context

/** Served by the host: shows the live agreement and tells the listener the anchor's answer. */
interface AgreementDialogHelper {
    fun showAgreementDialog(context: Context, listener: AgreementListener)
}
