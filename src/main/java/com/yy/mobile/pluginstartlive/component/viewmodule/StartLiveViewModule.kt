/*
 * Runs one start-live attempt as a Completable and exposes whether an attempt is under way.
 * startLive defers all its checks until subscription, so each subscriber re-reads the network, the
 * sign-in and the services. The first failing check ends the stream with its error; otherwise it
 * joins the channel and, once the join completes, publishes. publishState goes Pending on
 * subscribe and returns to Idle on completion, error or disposal.
 */
package com.yy.mobile.pluginstartlive.component.viewmodule

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.app.FragmentActivity
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.pluginstartlive.component.PublishState
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator
import com.yy.mobile.pluginstartlive.startlivecore.livekit.PublishService
import io.reactivex.Completable

/**
 * Starts a live: checks the network and the sign-in, joins the channel that the activity's
 * channel_sid/channel_ssid extras name, then publishes. Pending while it runs.
 */
class StartLiveViewModule : ViewModel() {
    /**
     * Starts as Idle, so observers get a value before any start.
     */
    private val publishState = MutableLiveData<PublishState>().apply { value = PublishState.Idle }

    fun getPublishState(): LiveData<PublishState> = publishState

    /**
     * doOnSubscribe and doFinally set the LiveData value, which must happen on the main thread.
     * Missing extras give -1 for both channel ids, and these are passed to joinChannel as they
     * are.
     */
    fun startLive(activity: FragmentActivity): Completable? = Completable.defer {
        val network = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        val channel = ServiceLocator.getService(LiveChannelService::class.java)
        val publish = ServiceLocator.getService(PublishService::class.java)
        when {
            network == null || !network.isConnected -> Completable.error(NetworkError())
            !LoginUtil.isLogined() -> Completable.error(LoginError())
            // Services are checked after the network and the sign-in, so an offline anchor gets
            // NetworkError even when no service is registered.
            channel == null || publish == null -> Completable.error(IllegalStateException("live services not registered"))
            else -> channel.joinChannel(activity.intent.getLongExtra("channel_sid", -1),
                    activity.intent.getLongExtra("channel_ssid", -1))
                    .andThen(publish.publish())
        }
    }.doOnSubscribe { publishState.value = PublishState.Pending }
            .doFinally { publishState.value = PublishState.Idle }
}
