package com.yy.mobile.pluginstartlive.template.config

import android.os.Bundle
import com.duowan.mobile.entlive.domain.ComponentConfig

/** The component configuration of the live; its extra arguments go to the components it places. */
class LiveFormalConfig : ComponentConfig() {
    var extraArguments: Bundle? = null
}
