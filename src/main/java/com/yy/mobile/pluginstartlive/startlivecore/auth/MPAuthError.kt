package com.yy.mobile.pluginstartlive.startlivecore.auth

/** The live authorisation failed with a code and the server's message. */
class MPAuthError(private val code: AuthFailCode, private val msg: String) : Exception(msg) {
    fun getCode(): AuthFailCode = code

    fun getMsg(): String = msg
}
