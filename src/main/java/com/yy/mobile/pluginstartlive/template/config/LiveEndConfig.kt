package com.yy.mobile.pluginstartlive.template.config

import com.duowan.mobile.entlive.domain.ComponentConfig

/** The component configuration of the end of the live. */
class LiveEndConfig : ComponentConfig()
