/*
 * Implements LiveChannelService by chaining three asynchronous joins inside one Completable and
 * keeping the joined channel for later readers. joinChannel builds a LiveSessionManager. When its
 * session join succeeds, a ChannelJoiner sends a prepare request sized by the publisher's current
 * video quality. When that succeeds, a LiveEventHandler is registered and the YLKLive channel is
 * joined. The Completable completes only from that handler's onJoinSuccess, after channelInfo is
 * written. sessionManager keeps the latest manager so that leaveChannel can leave the session
 * apart from the live channel.
 */
package com.yy.mobile.pluginstartlive.startlivecore.yyimpl

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.pluginstartlive.demoanchor.ChannelJoiner
import com.yy.mobile.pluginstartlive.demoanchor.LiveSessionManager
import com.yy.mobile.pluginstartlive.startlivecore.ChannelInfo2
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService
import com.yy.yylivekit.YLKLive
import com.yy.yylivekit.anchor.Publisher
import com.yy.yylivekit.model.Channel
import com.yy.yylivekit.model.LiveEventHandler
import com.yy.yylivekit.utils.CodecAdapter
import com.yy.yylivekit.utils.VideoQualityCalc
import io.reactivex.Completable

/**
 * Joins the live channel the way the demo anchor screen does: the channel session, then the
 * prepare-live request, then the live SDK's channel. Any failure leaves the session and carries
 * its message.
 */
class AnchorLiveServiceImpl : LiveChannelService {
    /**
     * Read and written through getChannelInfo and setChannelInfo, and written by a successful
     * join; an existing instance is updated in place rather than replaced, so every holder of the
     * same object sees the new ids.
     */
    private var channelInfo: ChannelInfo2? = null
    /**
     * Set on every joinChannel call and cleared only by leaveChannel(true).
     */
    private var sessionManager: LiveSessionManager? = null

    override fun getChannelInfo(): ChannelInfo2? = channelInfo

    override fun setChannelInfo(channelInfo: ChannelInfo2?) {
        this.channelInfo = channelInfo
    }

    /**
     * Nothing runs until subscribed, and each subscription builds a new manager and handler.
     * topCid and subCid go to the session join and the prepare request, but the live SDK is joined
     * with the ids the prepare step hands back rather than these arguments.
     */
    override fun joinChannel(topCid: Long, subCid: Long): Completable = Completable.create { emitter ->
        val live = YLKLive.instance()
        // lateinit because fail refers to the manager before it exists; fail is only reached from
        // callbacks of this manager or of objects created after it is assigned.
        lateinit var manager: LiveSessionManager
        // Shared failure path: leave the channel session, then error the Completable. tryOnError
        // is used instead of onError, so a second failure after the emitter has terminated is
        // dropped rather than routed to RxJava's global error handler.
        val fail = { message: String ->
            manager.leave()
            emitter.tryOnError(Exception(message))
        }
        // Registered only after the prepare step succeeds and removed on its first join result, so
        // it answers exactly one live join; onLeave does nothing.
        val liveHandler = object : LiveEventHandler {
            override fun onJoinSuccess(channel: Channel) {
                live.removeEventHandler(this)
                // Reuses a ChannelInfo2 already set, for example one holding 12345/1 that then
                // holds the joined ids; a new instance is created only when none is set.
                channelInfo?.update(channel.top, channel.sub) ?: run { channelInfo = ChannelInfo2(channel.top, channel.sub) }
                emitter.onComplete()
            }

            // A live join failure also leaves the session through fail, with the SDK's message;
            // errCode is not passed on.
            override fun onJoinFailed(errCode: Int, message: String) {
                live.removeEventHandler(this)
                fail(message)
            }

            override fun onLeave() {}
        }
        manager = LiveSessionManager(object : LiveSessionManager.SessionListener {
            override fun onJoinSuccess(rootChannel: Long, subChannel: Long) {
                val params = Publisher.getInstance().videoParams
                // currate is scaled down by 1000 and evaluated together with the codec matching
                // the preview encode type.
                val quality = VideoQualityCalc.eval(params.currate / 1000, CodecAdapter.fromPreviewCodec(params.encodeType))
                // The prepare request uses the caller's channel ids; only its success leads on to
                // the live SDK join.
                ChannelJoiner(quality, Channel(topCid, subCid), object : ChannelJoiner.PrepareResultListener {
                    override fun onSuccess(top: Long, sub: Long) {
                        // The handler is added before join is called so that the join result
                        // reaches it.
                        live.addEventHandler(liveHandler)
                        live.join(LoginUtil.getUid(), top, sub)
                    }

                    override fun onFailure(msg: String) {
                        fail(msg)
                    }
                }).start()
            }

            override fun onError(code: Int, msg: String) {
                fail(msg)
            }

            // Unlike the other failures, a kick also leaves the live SDK channel before fail
            // leaves the session.
            override fun onKicked(code: Int, msg: String) {
                live.leave()
                fail(msg)
            }
        })
        // Stored before the session join starts, so a leaveChannel(true) issued while joining
        // reaches this session.
        sessionManager = manager
        manager.join(topCid, subCid, null)
    }

    /**
     * Always leaves the live SDK channel; only leaveAuthChannel = true also leaves and forgets the
     * channel session, so leaveChannel(false) keeps the session joined.
     */
    override fun leaveChannel(leaveAuthChannel: Boolean) {
        YLKLive.instance().leave()
        if (leaveAuthChannel) {
            sessionManager?.leave()
            sessionManager = null
        }
    }
}
