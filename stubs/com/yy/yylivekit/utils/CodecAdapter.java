// Stand-in for the live SDK's codec mapping: encoder kind to codec id.
package com.yy.yylivekit.utils;

import com.yy.mediaframework.base.VideoEncoderType;

public class CodecAdapter {
    public static final int H264 = 1;
    public static final int H265 = 2;

    public static int fromPreviewCodec(VideoEncoderType type) {
        return type == VideoEncoderType.HARD_ENCODER_H265 ? H265 : H264;
    }
}
