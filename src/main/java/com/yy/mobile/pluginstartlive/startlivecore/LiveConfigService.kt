package com.yy.mobile.pluginstartlive.startlivecore

/** The plug-in's live configuration. */
interface LiveConfigService {
    fun prepareConfig()
}

/** The view module names the same service by this name. */
typealias PluginConfigService = LiveConfigService
