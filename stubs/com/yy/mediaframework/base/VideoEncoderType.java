// Stand-in for the media framework's video encoder kinds.
package com.yy.mediaframework.base;

public enum VideoEncoderType {
    HARD_ENCODER_H264,
    SOFT_ENCODER_X264,
    HARD_ENCODER_H265
}
