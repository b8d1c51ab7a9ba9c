package com.yy.mobile.pluginstartlive.demoanchor

import com.yy.yylivekit.model.VideoQuality

/**
 * The label of each quality the publisher offers.
 */
class VideoQualityTextMap : HashMap<VideoQuality, String>() {
    init {
        put(VideoQuality.LOW, "流畅")
        put(VideoQuality.NORMAL, "标清")
        put(VideoQuality.HD, "高清")
        put(VideoQuality.SUPER, "超清")
    }
}
