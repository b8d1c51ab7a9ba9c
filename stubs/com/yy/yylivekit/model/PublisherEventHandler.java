// Stand-in for the live SDK's publisher event callbacks.
package com.yy.yylivekit.model;

import com.yy.mediaframework.base.VideoEncoderType;

public interface PublisherEventHandler {

    void onPublishSuccess();

    void onPublishFailed(int streamType, int code, String message);

    void onVideoEncodeType(VideoEncoderType type);

    void onVideoEncodeResolution(int width, int height);

    void onVideoEncodeFirstFrame();

    void onVideoEncodeData(byte[] data, int len, long pts, long dts, int frameType, VideoEncoderType type);

    void onEncodeEncParam(String param);
}
