/*
 * Empty implementation of LianmaiService; it declares no members.
 */
package com.yy.mobile.pluginstartlive.lianmai.coreimpl

import com.yy.mobile.pluginstartlive.lianmai.core.LianmaiService

class LianmaiServiceImpl : LianmaiService
