package com.yy.mobile.pluginstartlive.startlivecore

import io.reactivex.Completable

/** The anchor's live channel: joining it, leaving it, and the joined channel's info. */
interface LiveChannelService {
    fun joinChannel(topCid: Long, subCid: Long): Completable

    fun leaveChannel(leaveAuthChannel: Boolean)

    fun getChannelInfo(): ChannelInfo2?

    fun setChannelInfo(channelInfo: ChannelInfo2?)
}
