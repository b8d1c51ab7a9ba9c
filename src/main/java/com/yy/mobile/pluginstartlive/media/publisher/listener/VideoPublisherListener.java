/*
 * Callbacks carrying video publisher events from the media library: status notices per id,
 * packet-loss reports, publisher statistics and forward status.
 */
package com.yy.mobile.pluginstartlive.media.publisher.listener;

import com.medialib.video.MediaVideoMsg;

public interface VideoPublisherListener {

    void onVideoNotify(long id, int status);

    void onPacketLossNotify(MediaVideoMsg.VideoPulisherLossNotifyInfo videoPulisherLossNotifyInfo);

    void onPublisherStat(MediaVideoMsg.VideoPublisherStatInfo videoPublisherStatInfo);

    void onForwardStatus(MediaVideoMsg.NotifyForwardStatusInfo info);
}
