package com.yy.mobile.pluginstartlive.component.viewmodule

/** No network to start a live on. */
class NetworkError : Exception("network unavailable")

/** Nobody is signed in. */
class LoginError : Exception("not signed in")

/** The app is in its youth safe mode, where no live may start. */
class AppSafeModeError : Exception("app safe mode")

/** The anchor has not agreed to the live agreement. */
class LiveAgreementError : Exception("live agreement not agreed")

/** The server's data could not be synchronised. */
class SyncDataError : Exception("sync data failed")
