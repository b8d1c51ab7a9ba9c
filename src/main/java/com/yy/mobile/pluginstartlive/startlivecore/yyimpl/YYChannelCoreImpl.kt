package com.yy.mobile.pluginstartlive.startlivecore.yyimpl

import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService
import com.yy.mobile.pluginstartlive.startlivecore.LiveRoomService
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator
import com.yy.mobile.pluginstartlive.startlivecore.livekit.PublishService

/** The live room: on release the stream stops and the channel and its session are left. */
class YYChannelCoreImpl : LiveRoomService {
    override fun release() {
        ServiceLocator.getService(PublishService::class.java)?.stopPublish()
        ServiceLocator.getService(LiveChannelService::class.java)?.leaveChannel(true)
    }
}
