// Stand-in for the media SDK's message types passed to the QoS callbacks.
package com.medialib.video;

public class MediaVideoMsg {

    public static class NotifyForwardStatusInfo {
    }

    public static class VideoPublisherStatInfo {
    }

    public static class VideoPulisherLossNotifyInfo {
    }

    public static class MediaLinkInfo {
    }

    public static class VideoLinkInfo {
        public int appId;
        public int state;
        public int ip;
        public short port;
        public long channelId;
    }
}
