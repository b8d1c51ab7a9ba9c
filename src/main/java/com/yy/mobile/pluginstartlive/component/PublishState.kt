package com.yy.mobile.pluginstartlive.component

/** The start button's state: Pending while a start runs. */
enum class PublishState {
    Idle,
    Pending
}
