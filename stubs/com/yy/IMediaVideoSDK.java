// Stand-in for the media SDK (no media server here): its media part keeps the broadcast group and channel metadata it was last given.
package com.yy;

import com.duowan.mobile.mediaproxy.MediaInvoke;

import java.util.HashMap;
import java.util.Map;

public class IMediaVideoSDK {
    private static final IMediaVideoSDK INSTANCE = new IMediaVideoSDK();

    private final Media media = new Media();

    public static IMediaVideoSDK instance() {
        return INSTANCE;
    }

    public Media getMedia() {
        return media;
    }

    public static class Media {
        private volatile long broadcastGroup;
        private volatile Map<Long, MediaInvoke.ChannelMetaData> channelMetaData;

        public void changeVideoBroadCastGroup(long group, long subGroup) {
            broadcastGroup = group;
        }

        public void setChannelMetaData(long group, HashMap<Long, MediaInvoke.ChannelMetaData> metaData) {
            channelMetaData = new HashMap<>(metaData);
        }

        public long getBroadcastGroup() {
            return broadcastGroup;
        }

        public Map<Long, MediaInvoke.ChannelMetaData> getChannelMetaData() {
            return channelMetaData;
        }
    }
}
