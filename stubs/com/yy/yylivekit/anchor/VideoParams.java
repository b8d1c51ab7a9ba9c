// Stand-in for the live SDK's encoding parameters: size, frame rate, bit rate (bits per second) and encoder.
package com.yy.yylivekit.anchor;

import com.yy.mediaframework.base.VideoEncoderType;

import java.util.Objects;

public class VideoParams {
    public int width;
    public int height;
    public int frameRate;
    public int currate;
    public VideoEncoderType encodeType;

    public VideoParams(int width, int height, int frameRate, int currate, VideoEncoderType encodeType) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.currate = currate;
        this.encodeType = encodeType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoParams)) {
            return false;
        }
        VideoParams other = (VideoParams) o;
        return other.width == width && other.height == height && other.frameRate == frameRate
                && other.currate == currate && other.encodeType == encodeType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height, frameRate, currate, encodeType);
    }
}
