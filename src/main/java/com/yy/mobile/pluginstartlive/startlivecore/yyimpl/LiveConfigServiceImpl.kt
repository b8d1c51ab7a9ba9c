/*
 * Tracks whether prepareConfig has run: isPrepared starts false and only prepareConfig sets it, to
 * true.
 */
package com.yy.mobile.pluginstartlive.startlivecore.yyimpl

import com.yy.mobile.pluginstartlive.startlivecore.LiveConfigService

/** The live configuration; ready once prepared. */
class LiveConfigServiceImpl : LiveConfigService {
    var isPrepared = false
        private set

    override fun prepareConfig() {
        isPrepared = true
    }
}
