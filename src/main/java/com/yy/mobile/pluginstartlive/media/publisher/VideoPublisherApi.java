/*
 * Declares the contract for publishing a live video stream: starting, stopping and releasing a
 * session, add and remove pairs for four listener kinds, audio, video and encoding settings, and
 * forwarding the stream to other channels. VideoPublisherImpl is the implementation shown
 * alongside it.
 */
package com.yy.mobile.pluginstartlive.media.publisher;

import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishErrorListener;
import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishStatusListener;
import com.yy.mobile.pluginstartlive.media.publisher.listener.VideoEncodeListener;
import com.yy.mobile.pluginstartlive.media.publisher.listener.VideoPublisherListener;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.BuzInfo;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.PublishStatus;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.TransferInfo;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoQuality;
import com.yy.yylivekit.anchor.VideoParams;

/**
 * Api for publishing stream
 */
public interface VideoPublisherApi {
    /**
     * In VideoPublisherImpl this stops any active publish, then clears every listener and setting
     * the object holds.
     */
    public void release();

    /**
     * In VideoPublisherImpl false means it was already publishing or the live session has not
     * joined, and nothing is changed.
     */
    public boolean startPublish();

    public void stopPublish();

    public void addPublishVideoParamsEventListener(VideoEncodeListener listener);

    public void removePublishVideoParamsEventListener(VideoEncodeListener listener);

    //发布视频状态
    public void addPublishEventListener(VideoPublisherListener listener);

    public void removePublishEventListener(VideoPublisherListener listener);

    //发布视频状态改变
    public void addPublishStatusListener(PublishStatusListener listener);

    public void removePublishStatusListener(PublishStatusListener listener);

    //发布流成功或失败返回信息
    public void addPublishResultListener(PublishErrorListener listener);

    public void removePublishResultListener(PublishErrorListener listener);

    public void setBuzInfo(BuzInfo buzInfo);

    /**
     * Read only when publishing starts, so it must be set before startPublish.
     */
    public void setMicNo(int micNo);

    public PublishStatus getPublishStatus();

    public void enableAudio(boolean enable);

    public void enableVideo(boolean enable);

    public boolean isAudioEnable();

    public boolean isVideoEnable();

    public void enableDynamicCodeRate(boolean enable);

    public void switchQuality(VideoQuality videoQuality);

    /**
     * With force false this behaves as switchQuality; force true sends the quality even when it
     * matches the current one.
     */
    public void switchQualityForced(VideoQuality videoQuality, boolean force);

    /**
     * Raw encoder parameters; in VideoPublisherImpl switching to these clears the recorded
     * quality, and a quality switch clears these.
     */
    public void switchVideoParams(VideoParams videoParams);

    /**
     * These registrations are not tracked, so stopPublish leaves them in place.
     */
    public void startPublishToOtherChannel(TransferInfo transferInfo);

    public void stopPublishToOtherChannel(TransferInfo transferInfo);
}
