package com.yy.mobile.pluginstartlive

/** How the live scene behaves: alone, or joined with a second anchor. */
enum class SceneBehave {
    NORMAL,
    LIANMAI
}
