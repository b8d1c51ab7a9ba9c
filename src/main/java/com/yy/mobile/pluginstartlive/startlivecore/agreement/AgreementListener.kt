package com.yy.mobile.pluginstartlive.startlivecore.agreement

/** The anchor's answer to the live agreement. */
interface AgreementListener {
    fun onAgreed()

    fun onRefused()
}
