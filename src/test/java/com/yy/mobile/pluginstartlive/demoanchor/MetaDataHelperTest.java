/*
 * Pins the maps MetaDataHelper builds from VideoParams and an orientation: stream metadata keyed
 * by short tags, and channel tables keyed by long ids. The set of channel-table ids grows once the
 * bitrate counts as HD. The channel test sets quality through the Publisher singleton and reads
 * its VideoParams back, so each test begins with StandIns.reset().
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.pluginstartlive.StandIns;
import com.yy.yylivekit.anchor.Publisher;
import com.yy.yylivekit.anchor.VideoParams;
import com.yy.yylivekit.model.VideoQuality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static com.yy.yylivekit.model.VideoOrientation.Landscape;
import static com.yy.yylivekit.model.VideoOrientation.Portrait;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MetaDataHelperTest {

    /**
     * Channel-table ids expected below HD: the six of ALL minus 22901 and 150131200.
     */
    private static final HashSet<Long> BELOW_HD = new HashSet<>(Arrays.asList(22900L, 22902L, 15013L, 150130800L));
    private static final HashSet<Long> ALL = new HashSet<>(Arrays.asList(22900L, 22901L, 22902L, 15013L, 150130800L, 150131200L));

    @Before
    public void setUp() {
        StandIns.reset();
    }

    @Test
    public void streamMetaDataPacksResolutionAndOrientation() {
        VideoParams params = new VideoParams(720, 1280, 24, 1500000, VideoEncoderType.HARD_ENCODER_H264);
        Map<Short, Integer> portrait = MetaDataHelper.instance.makeStreamMetaData(params, Portrait);
        // Tag 11 packs the width into the high 16 bits and the height into the low 16: 720 << 16 |
        // 1280 = 47187200.
        assertEquals(Integer.valueOf(720 << 16 | 1280), portrait.get((short) 11));
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(portrait.get((short) 102), portrait.get((short) 103), portrait.get((short) 104)));
        Map<Short, Integer> landscape = MetaDataHelper.instance.makeStreamMetaData(params, Landscape);
        // Tags 102 to 104 read 1, 1, 0 for portrait and flip to 0, 0, 1 for landscape.
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(landscape.get((short) 102), landscape.get((short) 103), landscape.get((short) 104)));
    }

    @Test
    public void channelMetaDataByQualityAndOrientation() {
        Publisher publisher = Publisher.getInstance();
        publisher.switchQuality(VideoQuality.NORMAL);
        assertEquals(BELOW_HD, MetaDataHelper.instance.makeChannelMetaData(publisher.getVideoParams(), Portrait).keySet());
        // 1000 kbps in H265 rates as 1500 kbps in H264: HD
        VideoParams h265 = new VideoParams(720, 1280, 24, 1000000, VideoEncoderType.HARD_ENCODER_H265);
        assertEquals(ALL, MetaDataHelper.instance.makeChannelMetaData(h265, Portrait).keySet());

        publisher.switchQuality(VideoQuality.HD);
        Map<Long, MediaInvoke.ChannelMetaData> tables = MetaDataHelper.instance.makeChannelMetaData(publisher.getVideoParams(), Landscape);
        assertEquals(ALL, tables.keySet());
        for (MediaInvoke.ChannelMetaData table : tables.values()) {
            // Every table gets tag 80 set to 2; channel tags are bytes, where stream tags are
            // shorts.
            assertEquals(Integer.valueOf(2), table.channelMetaData.get((byte) 80));
            assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(table.channelMetaData.get((byte) 102),
                    table.channelMetaData.get((byte) 103), table.channelMetaData.get((byte) 104)));
        }
        // The result is dropped, yet the loop below expects the earlier tables to now hold
        // portrait flags. So the helper must reuse and update the same ChannelMetaData objects
        // across calls, and building fresh tables per call would fail here.
        MetaDataHelper.instance.makeChannelMetaData(publisher.getVideoParams(), Portrait);
        for (MediaInvoke.ChannelMetaData table : tables.values()) {
            assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(table.channelMetaData.get((byte) 102),
                    table.channelMetaData.get((byte) 103), table.channelMetaData.get((byte) 104)));
        }
    }
}
