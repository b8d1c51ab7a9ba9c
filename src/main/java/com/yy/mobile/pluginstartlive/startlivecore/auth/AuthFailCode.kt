/*
 * Failure reasons that MPAuthError carries with the server's message; inserting or reordering
 * values shifts their ordinals.
 */
package com.yy.mobile.pluginstartlive.startlivecore.auth

/** Why the live authorisation failed. */
enum class AuthFailCode {
    AUTH_YY_A,
    AUTH_YY_B,
    AUTH_YY_C,
    AUTH_YY_EXCEPTION,
    AUTH_YY_REGION_LIMIT,
    AUTH_YY_IS_IN_LIVE,
    AUTH_MP_NOT_REALNAME_MSG,
    AUTH_MP_ACCOUNT_IS_BANNED_MSG,
    AUTH_MP_DEVICE_IS_BANNED_MSG,
    AUTH_MP_LIVE_IS_BANNED_MSG,
    AUTH_MP_ADDRESS_LIMIT_MSG,
    UNKNOWN_ERROR
}
