// Stand-in for the media proxy's invoke types: only the per-channel metadata holder.
package com.duowan.mobile.mediaproxy;

import java.util.Map;

public class MediaInvoke {

    public static class ChannelMetaData {
        public Map<Byte, Integer> channelMetaData;
    }
}
