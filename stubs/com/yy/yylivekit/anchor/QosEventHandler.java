// Stand-in for the live SDK's publisher quality-of-service callbacks.
package com.yy.yylivekit.anchor;

import com.medialib.video.MediaVideoMsg;

public interface QosEventHandler {

    void onVideoUploadInfoEvent(int packetLostRate, int rtt);

    void onVideoUploadRateEvent(int rate, int frameRate);

    void onSuggestDynamicBitrateEvent(int suggestBitrate);

    void onLowDelayEncodeModeInfoEvent(boolean isLowDelayEncodeMode);

    void onAudioCaptureErrorEvent(long sid, int errorType);

    void onNotifyForwardStatusInfoEvent(MediaVideoMsg.NotifyForwardStatusInfo info);

    void onVideoPublisherStatInfo(MediaVideoMsg.VideoPublisherStatInfo info);

    void onVideoPublisherLossNotifyInfo(MediaVideoMsg.VideoPulisherLossNotifyInfo info);

    void onVideoLinkInfoNotify(MediaVideoMsg.VideoLinkInfo info);

    default void onMediaLinkInfo(MediaVideoMsg.MediaLinkInfo info) {
    }
}
