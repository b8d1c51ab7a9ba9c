// Stand-in for the live SDK's quality rating: maps a bit rate (kbps) and codec id to a quality level.
package com.yy.yylivekit.utils;

import com.yy.yylivekit.model.VideoQuality;

public class VideoQualityCalc {

    public static VideoQuality eval(int kbps, int codec) {
        // H265 needs about 2/3 of the H264 bit rate for the same quality.
        int h264Kbps = codec == CodecAdapter.H265 ? kbps * 3 / 2 : kbps;
        if (h264Kbps >= 3000) {
            return VideoQuality.SUPER;
        }
        if (h264Kbps >= 1500) {
            return VideoQuality.HD;
        }
        if (h264Kbps >= 1000) {
            return VideoQuality.NORMAL;
        }
        return VideoQuality.LOW;
    }
}
