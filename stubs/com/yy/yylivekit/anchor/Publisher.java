// Stand-in for the live SDK's stream publisher (no camera or streaming server here): reports publishing as a working publisher would.
package com.yy.yylivekit.anchor;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.yylivekit.model.MetaData;
import com.yy.yylivekit.model.PublisherEventHandler;
import com.yy.yylivekit.model.TransferInfo;
import com.yy.yylivekit.model.VideoQuality;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Publisher {

    private static final Publisher INSTANCE = new Publisher();

    private final YLKCamera camera = new YLKCamera();
    private final VideoFilter videoFilter = new VideoFilter();
    private final AudioFilter audioFilter = new AudioFilter();
    private final Set<TransferInfo> transferInfos = new HashSet<>();
    private VideoParams videoParams = paramsFor(VideoQuality.NORMAL);
    private PublisherEventHandler eventHandler;
    private QosEventHandler qosEventHandler;
    private MetaData extraMetaData;
    private boolean videoEnable = true;
    private boolean audioEnable = true;
    private boolean publishing;
    private boolean failNextPublish;
    private int failureCode;
    private String failureMessage;

    public static Publisher getInstance() {
        return INSTANCE;
    }

    public YLKCamera getCamera() {
        return camera;
    }

    public VideoFilter getVideoFilter() {
        return videoFilter;
    }

    public AudioFilter getAudioFilter() {
        return audioFilter;
    }

    public VideoParams getVideoParams() {
        return videoParams;
    }

    public List<VideoQuality> getAvailableQualities() {
        return Collections.unmodifiableList(Arrays.asList(VideoQuality.values()));
    }

    public void switchQuality(VideoQuality quality) {
        videoParams = paramsFor(quality);
    }

    public void switchQuality(VideoParams params) {
        videoParams = params;
    }

    public void setEventHandler(PublisherEventHandler handler) {
        eventHandler = handler;
    }

    public void setQosEventHandler(QosEventHandler handler) {
        qosEventHandler = handler;
    }

    public void enableVideo(boolean enable) {
        videoEnable = enable;
    }

    public void enableAudio(boolean enable) {
        audioEnable = enable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void registerTransferInfo(TransferInfo info) {
        transferInfos.add(info);
    }

    public void unRegisterTransferInfo(TransferInfo info) {
        transferInfos.remove(info);
    }

    public void setExtraMetaData(MetaData metaData) {
        extraMetaData = metaData;
    }

    public void startPublish() {
        if (failNextPublish) {
            failNextPublish = false;
            publishing = false;
            if (eventHandler != null) {
                eventHandler.onPublishFailed(0, failureCode, failureMessage);
            }
            return;
        }
        publishing = true;
        VideoParams params = videoParams;
        if (eventHandler != null) {
            eventHandler.onVideoEncodeType(params.encodeType);
            eventHandler.onVideoEncodeResolution(params.width, params.height);
            eventHandler.onPublishSuccess();
        }
        if (qosEventHandler != null) {
            qosEventHandler.onVideoUploadRateEvent(params.currate, params.frameRate);
            qosEventHandler.onVideoUploadInfoEvent(0, 0);
            qosEventHandler.onSuggestDynamicBitrateEvent(params.currate);
        }
    }

    public void stopPublish() {
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    /** The next startPublish calls onPublishFailed(0, code, message) and does not publish; later ones work again. */
    public void setPublishFailure(int code, String message) {
        failNextPublish = true;
        failureCode = code;
        failureMessage = message;
    }

    /** For tests: publishing off, quality NORMAL, transfer infos and metadata cleared, failure cleared; handlers kept. */
    public void reset() {
        publishing = false;
        videoParams = paramsFor(VideoQuality.NORMAL);
        transferInfos.clear();
        extraMetaData = null;
        videoEnable = true;
        audioEnable = true;
        failNextPublish = false;
    }

    private static VideoParams paramsFor(VideoQuality quality) {
        switch (quality) {
            case LOW:
                return new VideoParams(360, 640, 15, 500000, VideoEncoderType.HARD_ENCODER_H264);
            case HD:
                return new VideoParams(720, 1280, 24, 1500000, VideoEncoderType.HARD_ENCODER_H264);
            case SUPER:
                return new VideoParams(1080, 1920, 24, 3000000, VideoEncoderType.HARD_ENCODER_H264);
            case NORMAL:
            default:
                return new VideoParams(540, 960, 20, 1000000, VideoEncoderType.HARD_ENCODER_H264);
        }
    }
}
