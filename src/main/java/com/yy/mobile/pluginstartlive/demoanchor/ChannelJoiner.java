/*
 * Turns a video quality and a channel into one success or failure result for the caller. start
 * asks DemoAnchor for anchor info, and the answer arrives in onAnchorInfo. That method launches an
 * OpPrepareLive operation on the shared Service, with this object as its callback. Each of the
 * three callbacks of that operation forwards to the PrepareResultListener.
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.OpPrepareLive;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.VideoQuality;
import com.yy.yylivekit.services.Service;

import java.util.List;

public class ChannelJoiner implements DemoAnchor.PrepareListener, OpPrepareLive.StartLiveCallback {

    public interface PrepareResultListener {
        void onSuccess(long top, long sub);

        void onFailure(String msg);
    }

    private final VideoQuality quality;
    private final Channel channel;
    private final PrepareResultListener listener;

    public ChannelJoiner(VideoQuality quality, Channel channel, final PrepareResultListener listener) {
        this.quality = quality;
        this.channel = channel;
        this.listener = listener;
    }

    public void start() {
        prepare();
    }

    private void prepare() {
        DemoAnchor.requestAnchorInfo(this);
    }

    @Override
    public void onAnchorInfo(DemoAnchor.AnchorInfo anchorInfo) {
        launchPrepare(anchorInfo);
    }

    private void launchPrepare(DemoAnchor.AnchorInfo anchorInfo) {
        // The quality goes in as its numeric weight from VideoQuality.weight, not as the enum
        // itself.
        Service.instance().launch(new OpPrepareLive(VideoQuality.weight(quality),
                                                    channel, anchorInfo, this));
    }

    @Override
    public void onChannelReady(Channel info) {
        // Only the top and sub ids of the ready channel reach the listener; the rest of the
        // Channel is dropped.
        listener.onSuccess(info.top, info.sub);
    }

    @Override
    public void onUidsReceived(List<Long> uids) {
        // Any uid list, even an empty one, counts as a failure with a fixed message, and the uids
        // themselves are not passed on.
        listener.onFailure("当前用户未绑定直播间");
    }

    @Override
    public void onPrepareFailed(OpPrepareLive.Failure failure, String message) {
        // The Failure kind is dropped, so the listener can tell failures apart only by the message
        // text.
        listener.onFailure(message);
    }
}
