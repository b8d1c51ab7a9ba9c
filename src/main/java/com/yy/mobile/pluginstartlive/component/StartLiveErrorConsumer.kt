package com.yy.mobile.pluginstartlive.component

import android.support.v4.app.FragmentActivity
import io.reactivex.functions.Consumer

/** Hands a failed start to the component, which answers it. */
class StartLiveErrorConsumer(private val activity: FragmentActivity,
                             private val component: StartLiveComponent) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        component.dealWithStartLiveError(activity, error)
    }
}
