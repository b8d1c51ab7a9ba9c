/*
 * Drives the anchor live screen: scene starts at Preview and switches to LiveEnd once a live ends.
 * The constructor prepares plugin config and subscribes to the stop-live broadcast, the publish
 * result observer and the punishment popup broadcast. The end-of-live signals among these lead
 * into onLiveEnd, which leaves the channel, tries a camera screenshot and then publishes LiveEnd
 * on the main thread. onCleared undoes the registrations and releases the room service, so every
 * subscription is tied to this ViewModel's lifetime.
 */
package com.yy.mobile.pluginstartlive

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.pluginstartlive.media.camera.CameraHost
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService
import com.yy.mobile.pluginstartlive.startlivecore.LiveRoomService
import com.yy.mobile.pluginstartlive.startlivecore.PluginConfigService
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator
import com.yy.mobile.pluginstartlive.startlivecore.livekit.PublishService
import com.yy.mobile.pluginstartlive.template.Scene
import com.yy.mobile.ui.BaseLiveViewModule
import com.yy.mobile.util.log.Logger
import com.yymobile.core.CoreRegistry

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Observable
import java.util.Observer
import java.util.concurrent.TimeUnit

import protocol.server.nano.MeipaiVideoStartLive

class AnchorLiveViewModule : BaseLiveViewModule() {
    val TAG = "AnchorLiveViewModule"
    /**
     * onLiveEnd is the only code here that changes this, moving it to LiveEnd after the screenshot
     * attempt finishes or fails.
     */
    val scene: MutableLiveData<Scene> by lazy { MutableLiveData<Scene>().apply { this.value = Scene.Preview } }

    val curBehave: MutableLiveData<SceneBehave> by lazy { MutableLiveData<SceneBehave>().apply { this.value = SceneBehave.NORMAL } }

    /**
     * Holds the broadcast and screenshot subscriptions; clearing it in onCleared stops them from
     * firing into a dead ViewModel.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    val backgroundView: MutableLiveData<View?> by lazy { MutableLiveData<View?>().apply { this.value = null } }
    val punishNotify: MutableLiveData<String?> by lazy { MutableLiveData<String?>().apply { this.value = null } }
    val previewClicked: MutableLiveData<Unit?> by lazy { MutableLiveData<Unit?>().apply { this.value = null } }
    var screenShot: Bitmap? = null
    private var mPublishObserver: Observer? = null
    /**
     * Filled from a StopLivingRsp only when its result is nonzero.
     */
    var endLiveReason: String? = null


    companion object {
        /**
         * 获取AnchorLiveViewModule实例
         */
        fun getInstance(context: Context): AnchorLiveViewModule? {
            // For a FragmentActivity this returns the ViewModel scoped to it, so callers in the
            // same activity share one instance; an unmatched context yields null.
            return when {
                context is Fragment -> ViewModelProviders.of(context).get(AnchorLiveViewModule::class.java)
                context is FragmentActivity -> ViewModelProviders.of(context).get(AnchorLiveViewModule::class.java)
                else -> null
            }
        }
    }

    /**
     * Registrations run in the constructor, so each instance subscribes once for its whole life.
     */
    init {
        val service: PluginConfigService = CoreRegistry.getCore(PluginConfigService::class.java)
        service.prepareConfig()
        // prepare for finish broadcast
        registerLiveEnd()
        registerPublishResult()
        registerLivePunish()
        // sync union account's login state after open the live view
        LoginUtil.synchronizeUnionLoginState()
    }

    override fun onCleared() {
        ServiceLocator.getService(LiveChannelService::class.java)?.setChannelInfo(null)
        // java.util.Observable keeps its observers, so without this removal a later publish result
        // would still call onLiveEnd on this cleared instance.
        mPublishObserver?.let {
            observer ->
            Logger.info(TAG, "onCleared: remove observer:$observer")
            ServiceLocator.getService(PublishService::class.java)?.publishObservable?.deleteObserver(observer)
        }
        mCompositeDisposable.clear()
        ServiceLocator.getService(LiveRoomService::class.java)?.release()
        super.onCleared()
    }

    fun onLiveEnd(leaveAuthChannel: Boolean = true) {
        Logger.info(TAG, "onLiveEnd: leaveAuthChannel:$leaveAuthChannel")
        // The bitmap is stored before scene changes, so anything reacting to LiveEnd can already
        // read screenShot.
        val onScreenShot = { bitmap: Bitmap? ->
            screenShot = bitmap
            scene.value = Scene.LiveEnd
        }
        ServiceLocator.getService(LiveChannelService::class.java)?.leaveChannel(leaveAuthChannel)
        // If the camera never answers, the timeout fires after 1 second, the error branch passes
        // null, and the screen still reaches LiveEnd without a picture.
        mCompositeDisposable.add(
                getScreenShot().timeout(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    Logger.info(TAG, "getScreenShot: complete")
                    onScreenShot(it)
                }, {
                    Logger.error(TAG, "getScreenShot error: ", it)
                    onScreenShot(null)
                }))

    }


    /**
     * 注册系统开播结果
     */
    private fun registerPublishResult() {
        // The observer is built once and reused, so the deleteObserver call in onCleared removes
        // the exact instance that was added.
        if (mPublishObserver == null) {
            mPublishObserver = object : Observer {
                override fun update(o: Observable?, data: Any?) {
                    Logger.info(TAG, "registerPublishResult ${data}")
                    // Only an explicit false ends the live; true or any non-Boolean value is just
                    // logged.
                    if (data is Boolean && !data) {
                        onLiveEnd()
                    }
                }
            }
        }
        Logger.info(TAG, "registerPublishResult: add observer:${mPublishObserver}")
        ServiceLocator.getService(PublishService::class.java)?.publishObservable?.addObserver(mPublishObserver)
    }

    /**
     * 注册开播结束监听
     */
    private fun registerLiveEnd() {
        Logger.info(this, "registerLiveEnd")
        mCompositeDisposable.add(CoreRegistry.getProtocolCenter().registerBroadcast(MeipaiVideoStartLive.StopLivingRsp::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A result of 0 keeps any earlier reason.
                    if (it.result != 0) {
                        endLiveReason = it.reason
                    }
                    Logger.info(TAG, "registerLiveEnd: result:${it.result}, reason:${it.reason}, actid:${it.actid}")
                    // Stop broadcasts for another actid are logged and ignored; a match calls
                    // onLiveEnd with leaveAuthChannel false.
                    if (it.actid == ServiceLocator.getService(LiveChannelService::class.java)?.getChannelInfo()?.actid) {
                        onLiveEnd(false)
                    }
                }, {
                    Logger.error(TAG, "registerLiveEnd error: ", it)
                    // A failed broadcast stream is treated as an end of live.
                    onLiveEnd(false)
                }))
    }

    private fun registerLivePunish() {
        Logger.info(this, "registerLivePunish")
        mCompositeDisposable.add(CoreRegistry.getProtocolCenter().registerBroadcast(MeipaiVideoStartLive.PopWinNotify::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Exposes the popup message for observers of punishNotify.
                    punishNotify.value = it.msg
                }, {
                    Logger.error(TAG, "registerLivePunish error: ", it)
                    onLiveEnd(false)
                }))
    }

    /**
     * The Single emits through ScreenShotCallback; with no camera controller nothing is emitted,
     * and the one-second timeout in onLiveEnd ends the wait.
     */
    private fun getScreenShot(): Single<Bitmap> = Single.create<Bitmap> { emitter ->
        CameraHost.getCameraController()?.takeScreenShot(ScreenShotCallback(emitter))
    }
}
