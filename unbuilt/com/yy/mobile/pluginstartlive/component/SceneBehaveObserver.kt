/*
 * Observer of SceneBehave changes for the second-mic component: LIANMAI notifies
 * mLianMaiVideoViewForAnchor that lianmai started, then switches audienceVideoView into the
 * lianmai state; NORMAL notifies it that lianmai ended. Other values, including null, do nothing.
 */
package com.yy.mobile.pluginstartlive.component

import android.arch.lifecycle.Observer
import android.view.View

import com.yy.mobile.pluginstartlive.SceneBehave
import com.yy.mobile.sdkwrapper.flowmanagement.api.audience.AudienceVideoView

internal class SceneBehaveObserver(
        private val audienceVideoView: AudienceVideoView,
        val secondMicComponent: SecondMicVideoComponent,
        val placeholderView: View) : Observer<SceneBehave> {

    override fun onChanged(behave: SceneBehave?) {
        if (behave == SceneBehave.LIANMAI) {
            // A null anchor view skips only the notification; the state switch below still runs.
            secondMicComponent.mLianMaiVideoViewForAnchor?.onLianmaiStart()
            secondMicComponent.changeVideoviewToLianmaiState(audienceVideoView)
        } else if (behave == SceneBehave.NORMAL) {
            secondMicComponent.mLianMaiVideoViewForAnchor?.onLianmaiEnd()
        }
    }
}
