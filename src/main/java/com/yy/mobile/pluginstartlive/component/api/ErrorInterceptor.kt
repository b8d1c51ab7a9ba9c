package com.yy.mobile.pluginstartlive.component.api

/** Served by the host to take a start-live error before the default dialog; true when it took it. */
interface ErrorInterceptor {
    fun intercept(error: Throwable): Boolean
}
