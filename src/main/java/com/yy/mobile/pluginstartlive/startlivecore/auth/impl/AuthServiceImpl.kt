/*
 * Empty implementation of AuthService, adding no members of its own.
 */
package com.yy.mobile.pluginstartlive.startlivecore.auth.impl

import com.yy.mobile.pluginstartlive.startlivecore.auth.AuthService

class AuthServiceImpl : AuthService
