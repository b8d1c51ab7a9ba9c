package com.yy.mobile.pluginstartlive.template.config

import com.duowan.mobile.entlive.domain.ComponentConfig

/** The component configuration of the preview before the live. */
class LivePreviewConfig : ComponentConfig()
