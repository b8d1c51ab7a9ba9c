package com.yy.mobile.pluginstartlive.component

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.yy.mobile.pluginstartlive.AnchorLiveViewModule
import com.yy.mobile.pluginstartlive.template.Scene
import io.reactivex.functions.Action

/** The live has started: the anchor's view moves to the live scene. */
class StartLiveSuccessAction(private val activity: FragmentActivity) : Action {
    override fun run() {
        ViewModelProviders.of(activity).get(AnchorLiveViewModule::class.java).scene.value = Scene.Live
    }
}
