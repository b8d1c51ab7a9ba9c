package com.yy.mobile.pluginstartlive.template

/** The anchor's scenes: the preview before the start, the live, and the end of the live. */
enum class Scene {
    Preview,
    Live,
    LiveEnd
}
