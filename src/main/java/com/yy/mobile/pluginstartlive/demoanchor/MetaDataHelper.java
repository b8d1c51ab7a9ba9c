/*
 * Builds the stream metadata map and the per-channel MediaInvoke.ChannelMetaData maps from fixed
 * templates plus values derived from video size, bitrate, codec and orientation. The single enum
 * instance holds six channel templates. The public makeChannelMetaData picks a subset of them by
 * quality, then writes orientation keys into them. makeStreamMetaData starts from a fresh base map
 * and adds resolution and orientation keys. The channel templates are shared fields, so those
 * writes change them for every later call.
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.yy.yylivekit.anchor.VideoParams;
import com.yy.yylivekit.model.MetaData;
import com.yy.yylivekit.model.VideoOrientation;
import com.yy.yylivekit.model.VideoQuality;
import com.yy.yylivekit.utils.CodecAdapter;
import com.yy.yylivekit.utils.VideoQualityCalc;

import java.util.HashMap;

public enum MetaDataHelper {
    /**
     * Single instance; each template below is created once and reused by every call.
     */
    instance;
    // channel metadata for uvid 22900
    MediaInvoke.ChannelMetaData c22900 = new MediaInvoke.ChannelMetaData() {{
        channelMetaData = new HashMap<>();
        channelMetaData.put((byte)  84, 0);
        channelMetaData.put((byte)  80, 2);
        channelMetaData.put((byte) 103, 1);
        channelMetaData.put((byte)   5, 15013);
        channelMetaData.put((byte) 104, 0);
        channelMetaData.put((byte)  92, 0);
        channelMetaData.put((byte) 105, 1);
        channelMetaData.put((byte)  82, 0);
        channelMetaData.put((byte)  81, 1);
        channelMetaData.put((byte)  85, 0);
        channelMetaData.put((byte) 100, 0);
        channelMetaData.put((byte) 102, 1);
        channelMetaData.put((byte)  46, 1);
        channelMetaData.put((byte)  83, 0);
    }};
    // channel metadata for uvid 22901
    final MediaInvoke.ChannelMetaData c22901 = new MediaInvoke.ChannelMetaData() {{
        channelMetaData = new HashMap<>();
        channelMetaData.put((byte)  84, 0);
        channelMetaData.put((byte)  80, 2);
        channelMetaData.put((byte) 103, 1);
        channelMetaData.put((byte)   5, 150131200);
        channelMetaData.put((byte) 104, 0);
        channelMetaData.put((byte)  92, 0);
        channelMetaData.put((byte) 105, 1);
        channelMetaData.put((byte)  82, 0);
        channelMetaData.put((byte)  81, 1);
        channelMetaData.put((byte)  85, 0);
        channelMetaData.put((byte) 100, 0);
        channelMetaData.put((byte) 102, 1);
        channelMetaData.put((byte)  46, 1);
        channelMetaData.put((byte)  83, 0);
    }};
    // channel metadata for uvid 22902
    final MediaInvoke.ChannelMetaData c22902 = new MediaInvoke.ChannelMetaData() {{
        channelMetaData = new HashMap<>();
        channelMetaData.put((byte)  84, 0);
        channelMetaData.put((byte)  80, 2);
        channelMetaData.put((byte) 103, 1);
        channelMetaData.put((byte)   5, 150130800);
        channelMetaData.put((byte) 104, 0);
        channelMetaData.put((byte)  92, 0);
        channelMetaData.put((byte) 105, 1);
        channelMetaData.put((byte)  82, 0);
        channelMetaData.put((byte)  81, 1);
        channelMetaData.put((byte)  85, 0);
        channelMetaData.put((byte) 100, 0);
        channelMetaData.put((byte) 102, 1);
        channelMetaData.put((byte)  46, 1);
        channelMetaData.put((byte)  83, 0);
    }};
    // channel metadata for uvid 15013
    final MediaInvoke.ChannelMetaData c15013 = new MediaInvoke.ChannelMetaData() {{
        channelMetaData = new HashMap<>();
        channelMetaData.put((byte)  84, 0);
        channelMetaData.put((byte)  80, 2);
        channelMetaData.put((byte) 103, 1);
        channelMetaData.put((byte)   1, 0);
        channelMetaData.put((byte) 104, 0);
        channelMetaData.put((byte)  92, 0);
        channelMetaData.put((byte) 105, 1);
        channelMetaData.put((byte)  82, 0);
        channelMetaData.put((byte)  81, 0);
        channelMetaData.put((byte)  85, 0);
        channelMetaData.put((byte) 100, 0);
        channelMetaData.put((byte) 102, 1);
        channelMetaData.put((byte)  46, 1);
        channelMetaData.put((byte)  83, 0);
    }};
    // channel metadata for uvid 150131200
    final MediaInvoke.ChannelMetaData c150131200 = new MediaInvoke.ChannelMetaData() {{
        channelMetaData = new HashMap<>();
        channelMetaData.put((byte)  84, 0);
        channelMetaData.put((byte)  80, 2);
        channelMetaData.put((byte) 103, 1);
        channelMetaData.put((byte)   3, 35652544);
        channelMetaData.put((byte)   4, 0);
        channelMetaData.put((byte)   1, 1200000);
        channelMetaData.put((byte) 104, 0);
        channelMetaData.put((byte)  92, 0);
        channelMetaData.put((byte) 105, 1);
        channelMetaData.put((byte)  82, 0);
        channelMetaData.put((byte)  81, 0);
        channelMetaData.put((byte)  85, 0);
        channelMetaData.put((byte) 100, 0);
        channelMetaData.put((byte) 102, 1);
        channelMetaData.put((byte)  46, 0);
        channelMetaData.put((byte)  83, 0);
        channelMetaData.put((byte)   2, 24);
    }};
    // channel metadata for uvid 150130800
    final MediaInvoke.ChannelMetaData c150130800 = new MediaInvoke.ChannelMetaData() {{
        channelMetaData = new HashMap<>();
        channelMetaData.put((byte)  84, 0);
        channelMetaData.put((byte)  80, 2);
        channelMetaData.put((byte) 103, 1);
        channelMetaData.put((byte)   3, 24117888);
        channelMetaData.put((byte)   4, 0);
        channelMetaData.put((byte)   1, 600000);
        channelMetaData.put((byte) 104, 0);
        channelMetaData.put((byte)  92, 0);
        channelMetaData.put((byte) 105, 1);
        channelMetaData.put((byte)  82, 0);
        channelMetaData.put((byte)  81, 0);
        channelMetaData.put((byte)  85, 0);
        channelMetaData.put((byte) 100, 0);
        channelMetaData.put((byte) 102, 1);
        channelMetaData.put((byte)  46, 0);
        channelMetaData.put((byte)  83, 0);
        channelMetaData.put((byte)   2, 24);
    }};

    /**
     * Returns a new map from uvid to template, but the values are the shared template objects
     * themselves, not copies.
     */
    private HashMap<Long, MediaInvoke.ChannelMetaData> makeChannelMetaData(VideoQuality quality) {

        return new HashMap<Long, MediaInvoke.ChannelMetaData>(){{
            // Below HD four templates come back; at HD or any later enum constant all six do. The
            // check compares ordinal positions, so it depends on the declaration order of
            // VideoQuality.
            put(22900L, c22900);

            // high-quality channels only from HD upwards
            if (quality.ordinal() >= VideoQuality.HD.ordinal()) {
                put(22901L, c22901);
                put(150131200L, c150131200);
            }
            put(22902L, c22902);
            put(15013L, c15013);
            put(150130800L, c150130800);
        }};
    }

    private HashMap<Short, Integer> makeStreamMetaData() {
        // Builds a fresh MetaData on each call, so the public overload can add keys without
        // touching other results.
        return new MetaData() {{
            put((short)   8, 100000);
            put((short)  49, 0);
            put((short)  80, 2);
            put((short) 103, 1);
            put((short)  47, 0);
            put((short) 101, 0);
            put((short) 104, 0);
            put((short)  50, 0);
            put((short) 105, 1);
            put((short)  81, 0);
            put((short)  54, 1);
            put((short)  39, 15013);
            put((short)   9, 2000000);
            put((short)  38, 1200000);
            put((short)  42, 2);
            put((short) 100, 0);
            put((short)  12, 24);
            put((short) 102, 1);
            put((short)  46, 1);
            put((short)  10, 2000000);
            put((short)   7, 1200000);
            put((short)  16, 744021893);
        }};
    }

    /**
     * videoOrientation must be non-null, since equals is called on it.
     */
    public final HashMap<Short, Integer> makeStreamMetaData(VideoParams videoParams, VideoOrientation videoOrientation) {
        HashMap<Short, Integer> metaData = makeStreamMetaData();
        // width in the high 16 bits, height in the low 16 bits
        int resolution = ((videoParams.width << 16) & 0xFFFF0000) | videoParams.height;
        // Key 83 is absent from the base map and is added here.
        metaData.put((short) 83, 0);
        // For 1280x720, 1280 << 16 gives 83886080, and adding 720 gives 83886800. Height must fit
        // in 16 bits or it spills into the width half, and width bits above 16 are shifted out.
        metaData.put((short) 11, resolution);
        metaData.put((short) 100, 0);
        // For Portrait, keys 102 and 103 become 1 and key 104 becomes 0. Any other orientation
        // gives 0, 0 and 1, overriding the base values 1, 1 and 0.
        metaData.put((short) 102, videoOrientation.equals(VideoOrientation.Portrait) ? 1 : 0);

        metaData.put((short) 103, videoOrientation.equals(VideoOrientation.Portrait) ? 1 : 0);
        metaData.put((short) 104, videoOrientation.equals(VideoOrientation.Portrait) ? 0 : 1);
        return metaData;
    }

    public final HashMap<Long, MediaInvoke.ChannelMetaData> makeChannelMetaData(VideoParams videoParams, VideoOrientation videoOrientation) {

        // Lists all six template uvids; the null check below skips those left out of the map
        // because the quality is below HD.
        final long[] CHANNEL_ARRAY = {
                15013L,
                150130800L,
                150131200L,
                22900L,
                22901L,
                22902L,
        };

        // Bitrate is divided by 1000 before evaluation, so 1200000 becomes 1200, and the codec
        // comes from the preview encode type.
        VideoQuality quality = VideoQualityCalc.eval(videoParams.currate / 1000, CodecAdapter.fromPreviewCodec(videoParams.encodeType));

        HashMap<Long, MediaInvoke.ChannelMetaData> channelMetaDataHashMap = makeChannelMetaData(quality);
        for (long uvid : CHANNEL_ARRAY) {
            MediaInvoke.ChannelMetaData channelMetaData = channelMetaDataHashMap.get(uvid);
            if (null != channelMetaData) {
                // Writes go straight into the shared templates, so the last call's orientation
                // stays in them until the next call. The keys written match those in the stream
                // overload.
                channelMetaData.channelMetaData.put((byte) 83, 0);
                channelMetaData.channelMetaData.put((byte) 100, 0);
                channelMetaData.channelMetaData.put((byte) 102, videoOrientation.equals(VideoOrientation.Portrait) ? 1 : 0);
                channelMetaData.channelMetaData.put((byte) 103, videoOrientation.equals(VideoOrientation.Portrait) ? 1 : 0);
                channelMetaData.channelMetaData.put((byte) 104, videoOrientation.equals(VideoOrientation.Portrait) ? 0 : 1);
            }
        }
        return channelMetaDataHashMap;
    }
}
