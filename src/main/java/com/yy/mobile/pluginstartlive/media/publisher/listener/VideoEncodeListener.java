/*
 * Callbacks for the video encoder: its chosen parameters, its start, encoder type and resolution
 * changes, and each encoded frame with size, timestamps and type. Bitrate and frame-rate changes
 * arrive as old and new values, alongside key-frame requests with a delay and encode failures.
 */
package com.yy.mobile.pluginstartlive.media.publisher.listener;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.yylivekit.anchor.VideoParams;

public interface VideoEncodeListener {

    void onVideoParams(VideoParams videoParams);

    void onVideoEncodeStart();

    void onEncoderTypeChanged(VideoEncoderType videoEncoderType);

    void onResolutionChanged(int width, int height);

    void onVideoFrameEncoded(byte[] data, int length, long pts, long dts, int frameType, VideoEncoderType encoderType);

    void onBitrateChanged(int preBps, int currentBps);

    void onFrameRateChanged(int preRate, int rate);

    void onKeyFrameRequest(int delayTimeInMs);

    /**
     *  编码失败通知
     */
    void onEncodeError(String errorMsg);
}
