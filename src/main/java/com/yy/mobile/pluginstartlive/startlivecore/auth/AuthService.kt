package com.yy.mobile.pluginstartlive.startlivecore.auth

/** The anchor's live authorisation. */
interface AuthService
