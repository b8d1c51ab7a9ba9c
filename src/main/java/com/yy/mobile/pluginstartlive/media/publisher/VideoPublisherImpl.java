/*
 * Drives one anchor's stream publish through the shared Publisher singleton. startPublish proceeds
 * only when the live session is Joined: it registers a transfer entry for the own mic, installs
 * this object as the SDK's event and QoS handler, sends the business info and starts. stopPublish
 * undoes these and resets the audience and quality managers, and release also clears every
 * listener. SDK callbacks come back through the QosEventHandler and PublisherEventHandler methods
 * and are fanned out to four listener sets, mostly through copies handed to ListenerList. Status
 * changes go through updatePublishStatus, which drops repeats, and the last quality or raw params
 * are remembered so identical switches are skipped.
 */
package com.yy.mobile.pluginstartlive.media.publisher;

import android.support.annotation.NonNull;

import com.medialib.video.MediaVideoMsg;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.AppEventBus;
import com.yy.mobile.pluginstartlive.lianmai.coreimpl.TransferInfoFactory;
import com.yy.mobile.pluginstartlive.media.camera.CameraController;
import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishErrorListener;
import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishStatusListener;
import com.yy.mobile.pluginstartlive.media.publisher.listener.VideoEncodeListener;
import com.yy.mobile.pluginstartlive.media.publisher.listener.VideoPublisherListener;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.BuzInfo;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.PublishStatus;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.TransferInfo;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoOrientation;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoQuality;
import com.yy.mobile.sdkwrapper.flowmanagement.base.util.ListenerList;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.AudienceManager;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.videoquality.VideoQualityManager;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.common.ChannelManager;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.common.LiveSessionManager;
import com.yy.mobile.sdkwrapper.yylive.media.event.VideoLinkEvent;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.CollectionUtil;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.anchor.Publisher;
import com.yy.yylivekit.anchor.QosEventHandler;
import com.yy.yylivekit.anchor.VideoParams;
import com.yy.yylivekit.model.PublisherEventHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoPublisherImpl implements VideoPublisherApi, QosEventHandler, PublisherEventHandler {
    private static final String TAG = "VideoPublisher";

    /**
     * True from a successful startPublish until stopPublish; startPublish refuses while it is set
     * and stopPublish does nothing while it is clear.
     */
    private boolean published;
    /**
     * Last status given to updatePublishStatus; null only until the constructor stores IDLE.
     */
    private PublishStatus publishStatus;
    /**
     * Consumed by registerSelfTransferInfo when it builds the own transfer.
     */
    private int micNo;
    /**
     * Never null: setBuzInfo(null) and stopPublish reset the object in place rather than clearing
     * the field.
     */
    private BuzInfo buzInfo;
    private CameraController cameraController;
    /**
     * At most one of currentVideoQuality and currentVideoParams is non-null, because each switch
     * method clears the other.
     */
    private VideoQuality currentVideoQuality;
    private VideoParams currentVideoParams;
    /**
     * Boxed so that null can mean no orientation recorded, which hasVideoOrientationChanged counts
     * as a change.
     */
    private Boolean currentPortrait;//当前视频方向：true-portrait, false-landscape
    /**
     * Own transfer registered by startPublish; non-null while it is registered, which guards
     * against registering or unregistering it twice.
     */
    private TransferInfo transferInfo;

    /**
     * Sets, so adding the same listener twice keeps one entry; the add and remove methods log and
     * ignore null.
     */
    private Set<VideoEncodeListener> videoEncodeListeners;
    private Set<PublishStatusListener> publishStatusListeners;
    private Set<PublishErrorListener> publishResultListeners;
    private Set<VideoPublisherListener> publishEventListeners;

    /**
     * Dispatch helpers; status listeners have none and are looped over directly in
     * updatePublishStatus.
     */
    private ListenerList<VideoEncodeListener> videoEncodeListenerList;
    private ListenerList<PublishErrorListener> publishResultListenerList;
    private ListenerList<VideoPublisherListener> publishEventListenerList;

    /**
     * cameraController may be null; isCameraOpened and isPortrait treat that as a closed camera in
     * landscape.
     */
    public VideoPublisherImpl(final CameraController cameraController) {
        this.cameraController = cameraController;
        published = false;
        micNo = 0;
        buzInfo = new BuzInfo(0);

        videoEncodeListenerList = new ListenerList<>();
        publishResultListenerList = new ListenerList<>();
        publishEventListenerList = new ListenerList<>();

        videoEncodeListeners = new HashSet<>();
        publishStatusListeners = new HashSet<>();
        publishResultListeners = new HashSet<>();
        publishEventListeners = new HashSet<>();

        // Makes this instance reachable through PublisherHolder; release sets it back to null.
        PublisherHolder.INSTANCE.setPublisher(this);

        // publishStatus is still null, so IDLE is always stored, and no listener is notified since
        // none can have been added yet.
        updatePublishStatus(PublishStatus.IDLE);
    }

    /**
     * stopPublish runs first, while the handlers and the own transfer are still in place. Status
     * listeners are cleared only after the IDLE update, so they still see that change.
     */
    public void release() {
        LogUtil.info(TAG, "release");
        stopPublish();

        // Repeated here because stopPublish returns early when nothing is published.
        publisher().setEventHandler(null);
        publisher().setQosEventHandler(null);
        // From here on isPortrait reports landscape and isCameraOpened reports closed.
        cameraController = null;

        // After an active publish this moves STOP_PUBLISH to IDLE and notifies; if the status is
        // already IDLE nothing is sent.
        updatePublishStatus(PublishStatus.IDLE);
        videoEncodeListeners.clear();
        publishStatusListeners.clear();
        publishResultListeners.clear();
        publishEventListeners.clear();
        published = false;
        // Needed even after stopPublish, since unRegisterSelfTransferInfo only clears micNo when a
        // transfer was registered.
        micNo = 0;
        buzInfo.reset();
        resetCurrentVideoState();
        PublisherHolder.INSTANCE.setPublisher(null);
    }

    /**
     * Returns true only when the SDK start call was issued; a false return leaves every field
     * unchanged.
     */
    public boolean startPublish() {
        if (published) {
            LogUtil.info(TAG, "startPublish: already published");
            return false;
        }

        // Only logged: a closed or missing camera does not stop publishing.
        if (!isCameraOpened()) {
            LogUtil.info(TAG, "startPublish: camera has not opened");
        }

        // The session must be Joined; otherwise this returns false before touching the SDK.
        if (!YLKLive.State.Joined.equals(LiveSessionManager.getInstance().getState())) {
            LogUtil.info(TAG, "startPublish: has not join so do nothing");
            return false;
        } else {
            LogUtil.info(TAG, "startPublish: has joined and publish directly");
        }

        // registerSelfTransferInfo reads micNo and the audio/video enabled flags now, so setMicNo
        // and enableAudio/enableVideo must come before this call to shape the transfer.
        ChannelManager.getInstance().onStartPublish();
        // If an own transfer is still registered, this logs and keeps the old one.
        registerSelfTransferInfo();

        // Handlers go in before the SDK start call, so callbacks raised by that start reach this
        // object.
        publisher().setEventHandler(this);
        publisher().setQosEventHandler(this);

        // Resends the current data, which may be the reset state left by the previous stopPublish.
        publisher().setBuzInfo(buzInfo.getData());
        publisher().startPublish();
        published = true;
        // The outcome arrives later as PUBLISH_SUCCESS or PUBLISH_FAILED through the result
        // callbacks.
        updatePublishStatus(PublishStatus.START_PUBLISH);
        return true;
    }

    /**
     * These listeners get audio capture errors, loss notices, stat info and forward status; those
     * four callbacks return early when this set is empty.
     */
    public void addPublishEventListener(VideoPublisherListener listener) {
        if (listener != null) {
            publishEventListeners.add(listener);
        } else {
            LogUtil.error(TAG, "addPublishEventListener: null listener do not add");
        }
    }

    public void removePublishEventListener(VideoPublisherListener listener) {
        if (listener != null) {
            publishEventListeners.remove(listener);
        } else {
            LogUtil.error(TAG, "removePublishEventListener: null listener do not remove");
        }
    }

    /**
     * Encode listeners receive events dispatched on a copy as well as ones looped over the live
     * set, such as encoded data and upload rates.
     */
    public void addPublishVideoParamsEventListener(VideoEncodeListener listener) {
        if (listener != null) {
            videoEncodeListeners.add(listener);
        } else {
            LogUtil.error(TAG, "addPublishVideoParamsEventListener: null listener do not add");
        }
    }

    public void removePublishVideoParamsEventListener(VideoEncodeListener listener) {
        if (listener != null) {
            videoEncodeListeners.remove(listener);
        } else {
            LogUtil.error(TAG, "removePublishVideoParamsEventListener: null listener do not remove");
        }
    }

    /**
     * Notified in updatePublishStatus on a copy of the set, so a listener may remove itself while
     * being notified.
     */
    public void addPublishStatusListener(PublishStatusListener listener) {
        if (listener != null) {
            publishStatusListeners.add(listener);
        } else {
            LogUtil.error(TAG, "addPublishStatusListener: null listener do not add");
        }

    }

    public void removePublishStatusListener(PublishStatusListener listener) {
        if (listener != null) {
            publishStatusListeners.remove(listener);
        } else {
            LogUtil.error(TAG, "removePublishStatusListener: null listener do not remove");
        }
    }

    /**
     * These listeners receive both onPublishSuccess and onPublishFailed.
     */
    public void addPublishResultListener(PublishErrorListener listener) {
        if (listener != null) {
            publishResultListeners.add(listener);
        } else {
            LogUtil.error(TAG, "addPublishResultListener: null listener do not add");
        }

    }

    public void removePublishResultListener(PublishErrorListener listener) {
        if (listener != null) {
            publishResultListeners.remove(listener);
        } else {
            LogUtil.error(TAG, "removePublishResultListener: null listener do not remove");
        }
    }

    /**
     * Does nothing unless published, not even detaching the SDK handlers.
     */
    public void stopPublish() {
        if (!published) {
            LogUtil.info(TAG, "stopPublish: has not publish success no need to stop publish");
            return;
        }

        LogUtil.info(TAG, "stopPublish: ");
        published = false;
        // Clears the remembered quality, params and orientation, so the first non-null switch
        // after a new start is always applied.
        resetCurrentVideoState();
        unRegisterSelfTransferInfo();

        // Handlers are removed before the SDK stop call, so callbacks fired by stopping do not
        // reach this object or its listeners.
        publisher().setEventHandler(null);
        publisher().setQosEventHandler(null);

        publisher().stopPublish();
        // Audience and quality manager state is reset on every stop that gets this far.
        AudienceManager.getInstance().reset();
        VideoQualityManager.getInstance().reset();

        // Sent after the SDK stop; the status stays STOP_PUBLISH until the next start or release
        // changes it.
        updatePublishStatus(PublishStatus.STOP_PUBLISH);
        // Reset after stopping, so the next start sends reset data unless setBuzInfo is called
        // again. The field itself never becomes null.
        buzInfo.reset();
    }

    /**
     * A non-null argument is kept by reference, so a later stopPublish or release resets the
     * caller's object; null resets the current one. The data is pushed to the SDK at once, whether
     * publishing or not.
     */
    public void setBuzInfo(BuzInfo buzInfo) {
        LogUtil.info(TAG, "setBuzInfo: buzInfo:%s", buzInfo);
        if (buzInfo != null) {
            this.buzInfo = buzInfo;
        } else {
            this.buzInfo.reset();
        }
        publisher().setBuzInfo(this.buzInfo.getData());
    }

    public void setMicNo(int micNo) {
        LogUtil.info(TAG, "setMicNo: micNo:%d", micNo);
        this.micNo = micNo;
    }

    /**
     * Not null after construction; it changes only through updatePublishStatus.
     */
    public PublishStatus getPublishStatus() {
        return publishStatus;
    }

    /**
     * No local copy is kept: the SDK holds the flag, isAudioEnable reads it back, and
     * registerSelfTransferInfo reads it at start to pick the transfer filter.
     */
    public void enableAudio(boolean enable) {
        LogUtil.info(TAG, "enableAudio: enable:%b", enable);
        publisher().enableAudio(enable);
    }

    /**
     * Like enableAudio; the video flag takes precedence when the transfer filter is chosen.
     */
    public void enableVideo(boolean enable) {
        LogUtil.info(TAG, "enableVideo: enable:%b", enable);
        publisher().enableVideo(enable);
    }

    public boolean isAudioEnable() {
        return publisher().isAudioEnable();
    }

    public boolean isVideoEnable() {
        return publisher().isVideoEnable();
    }

    public void enableDynamicCodeRate(boolean enable) {
        LogUtil.info(TAG, "enableDynamicCodeRate: enable:%b", enable);
        publisher().enableDynamicCodeRate(enable);
    }

    /**
     * Null is logged and ignored; there is no published check, so the SDK gets the registration in
     * any state.
     */
    public void startPublishToOtherChannel(TransferInfo transferInfo) {
        if (transferInfo == null) {
            LogUtil.error(TAG, "startPublishToOtherChannel: null transferInfo");
            return;
        }
        LogUtil.info(TAG, "startPublishToOtherChannel: transferInfo:%s", transferInfo);
        publisher().registerTransferInfo(transferInfo.toSdkInfo());
    }

    /**
     * Same null rule as startPublishToOtherChannel.
     */
    public void stopPublishToOtherChannel(TransferInfo transferInfo) {
        if (transferInfo == null) {
            LogUtil.error(TAG, "stopPublishToOtherChannel: null transferInfo");
            return;
        }
        LogUtil.info(TAG, "stopPublishToOtherChannel: transferInfo:%s", transferInfo);
        publisher().unRegisterTransferInfo(transferInfo.toSdkInfo());
    }

    /**
     * Not forced, so it is skipped when both the quality and the orientation match the last
     * switch.
     */
    public void switchQuality(VideoQuality videoQuality) {
        LogUtil.info(TAG, "switchQuality: quality:%s", videoQuality);
        switchQualityForced(videoQuality, false);
    }

    public void switchQualityForced(VideoQuality videoQuality, boolean force) {
        LogUtil.info(TAG, "switchQuality: force:%b, quality:%s, mCurrentVideoQuality:%s, mIsCurrentPortrait:%s", force,
                videoQuality, currentVideoQuality, currentPortrait);
        // A null quality is ignored. Otherwise applies when forced, when the orientation changed or
        // was never recorded, or when the quality differs. For example, repeating the same quality
        // in the same orientation does nothing, but after a rotation it is sent again.
        if (videoQuality != null && (force || hasVideoOrientationChanged() || !videoQuality.equals(currentVideoQuality))) {
            // Choosing a preset drops any recorded raw params, so switching back to the earlier
            // VideoParams afterwards is sent again.
            currentVideoQuality = videoQuality;
            // Records the orientation of this switch; with no camera controller it counts as
            // landscape.
            currentPortrait = isPortrait();
            currentVideoParams = null;
            publisher().switchQuality(videoQuality.getVideoQuality());
        }
    }

    @Override
    public void switchVideoParams(final VideoParams videoParams) {
        // Skipped when null or equal to the last params; unlike switchQuality there is no force
        // option or orientation check.
        if (videoParams != null && !videoParams.equals(currentVideoParams)) {
            LogUtil.info(TAG, "switchQuality: videoParams:%s, mCurrentVideoParams:%s, mIsCurrentPortrait:%s", videoParams,
                    currentVideoParams, currentPortrait);
            currentVideoParams = videoParams;
            // Clearing quality and orientation makes the next switchQuality apply even with the
            // same quality, because a null orientation counts as changed.
            currentVideoQuality = null;
            currentPortrait = null;
            publisher().switchQuality(videoParams);
            // Only this path tells encode listeners about new params; switchQuality does not.
            videoEncodeListenerList.notifyListeners(getVideoEncodeListeners(), new ListenerList.Callback<VideoEncodeListener>() {
                @Override
                public void dispatch(@NonNull VideoEncodeListener listener) {
                    listener.onVideoParamsChanged(videoParams);
                }
            });
        }
    }

    /**
     * A null controller counts as closed; startPublish only logs the result.
     */
    private boolean isCameraOpened() {
        if (cameraController == null || !cameraController.isCameraOpened()) {
            return false;
        }
        return true;
    }

    /**
     * Fetched on every call rather than cached.
     */
    private Publisher publisher() {
        return Publisher.getInstance();
    }

    /**
     * Status listeners hear PUBLISH_SUCCESS before result listeners are called.
     */
    @Override
    public void onPublishSuccess() {
        LogUtil.info(TAG, "onPublishSuccess");
        updatePublishStatus(PublishStatus.PUBLISH_SUCCESS);
        List<PublishErrorListener> listenerList = getPublishResultListeners();
        publishResultListenerList.notifyListeners(listenerList, new ListenerList.Callback<PublishErrorListener>() {
            @Override
            public void dispatch(@NonNull PublishErrorListener listener) {
                listener.onPublishSuccess();
            }
        });
    }

    @Override
    public void onPublishFailed(final int streamType, final int code, final String message) {
        LogUtil.error(TAG, "onPublishFailed: streamType:%d, code:%d, message:%s", streamType, code, message);
        updatePublishStatus(PublishStatus.PUBLISH_FAILED);
        List<PublishErrorListener> listenerList = getPublishResultListeners();
        publishResultListenerList.notifyListeners(listenerList, new ListenerList.Callback<PublishErrorListener>() {
            @Override
            public void dispatch(@NonNull PublishErrorListener listener) {
                listener.onPublishFailed(streamType, code, message);
            }
        });
    }

    @Override
    public void onVideoEncodeType(final VideoEncoderType videoEncoderType) {
        List<VideoEncodeListener> listenerList = getVideoEncodeListeners();
        LogUtil.info(TAG, "onVideoEncodeType: encodeType:%s, eventListenerList:%s",
                videoEncoderType, listenerList);
        videoEncodeListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoEncodeListener>() {
            @Override
            public void dispatch(@NonNull VideoEncodeListener listener) {
                listener.onVideoEncodeType(videoEncoderType);
            }
        });
    }

    @Override
    public void onVideoEncodeResolution(final int width, final int height) {
        List<VideoEncodeListener> listenerList = getVideoEncodeListeners();
        LogUtil.info(TAG, "onVideoEncodeResolution: width:%d, height:%d, eventListenerList:%s", width, height,
                listenerList);
        videoEncodeListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoEncodeListener>() {
            @Override
            public void dispatch(@NonNull VideoEncodeListener listener) {
                listener.onVideoEncodeResolution(width, height);
            }
        });
    }

    @Override
    public void onVideoEncodeFirstFrame() {
        List<VideoEncodeListener> listenerList = getVideoEncodeListeners();
        LogUtil.info(TAG, "onVideoEncodeFirstFrame: eventListenerList:%s", listenerList);
        videoEncodeListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoEncodeListener>() {
            @Override
            public void dispatch(@NonNull VideoEncodeListener listener) {
                listener.onVideoEncodeFirstFrame();
            }
        });
    }

    @Override
    public void onEncodeEncParam(final String param) {
        List<VideoEncodeListener> listenerList = getVideoEncodeListeners();
        LogUtil.info(TAG, "onEncodeEncParam: param:%s", param);
        videoEncodeListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoEncodeListener>() {
            @Override
            public void dispatch(@NonNull VideoEncodeListener listener) {
                listener.onEncodeEncParam(param);
            }
        });
    }

    @Override
    public void onVideoEncodeData(byte[] data, int length, long presentationTimeUs,
                                  final long presentationTimeUsEncode, int flag,
                                  VideoEncoderType videoEncoderType) {

        // Unlike the events above, this loops over the live set directly, with no copy and no log,
        // and passes the buffer on unchanged.
        for (VideoEncodeListener listener : videoEncodeListeners) {
            listener.onVideoEncodeData(data, length,
                    presentationTimeUs,
                    presentationTimeUsEncode, flag,
                    videoEncoderType);
        }
    }

    @Override
    public void onVideoUploadInfoEvent(int packetLossRate, int rtt) {
        LogUtil.debug(TAG, "onVideoUploadInfoEvent: packetLossRate:%d, rtt:%d", packetLossRate, rtt);
        // Upload info, upload rate and suggested bitrate also loop over the live set, logged only
        // at debug level.
        for (VideoEncodeListener listener : videoEncodeListeners) {
            listener.onVideoUploadInfoEvent(packetLossRate, rtt);
        }
    }

    @Override
    public void onVideoUploadRateEvent(int bitrate, int framerate) {
        LogUtil.debug(TAG, "onVideoUploadRateEvent: bitrate:%d, frameRate:%d", bitrate, framerate);
        for (VideoEncodeListener listener : videoEncodeListeners) {
            listener.onVideoUploadRateEvent(bitrate, framerate);
        }
    }

    @Override
    public void onLowDelayEncodeModeInfoEvent(boolean isLowDelayEncodeMode) {

    }

    @Override
    public void onAudioCaptureErrorEvent(final long uid, final int errorType) {
        LogUtil.info(TAG, "onAudioCaptureErrorEvent: uid:%d, errorType:%d", uid, errorType);
        // Returns when no publisher-event listeners are registered, otherwise dispatches to a
        // copy; the loss, stat and forward callbacks below follow the same pattern.
        if (CollectionUtil.isEmpty(publishEventListeners)) {
            return;
        }
        List<VideoPublisherListener> listenerList = new ArrayList<>(publishEventListeners);
        publishEventListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoPublisherListener>() {
            @Override
            public void dispatch(@NonNull VideoPublisherListener listener) {
                listener.onAudioCaptureErrorEvent(uid, errorType);
            }
        });
    }

    @Override
    public void onSuggestDynamicBitrateEvent(int nDynamicBitrate) {
        LogUtil.debug(TAG, "onSuggestDynamicBitrateEvent: bitrate:%d", nDynamicBitrate);
        for (VideoEncodeListener listener : videoEncodeListeners) {
            listener.onSuggestDynamicBitrateEvent(nDynamicBitrate);
        }

    }

    @Override
    public void onVideoPublisherLossNotifyInfo(final MediaVideoMsg.VideoPulisherLossNotifyInfo info) {
        if (CollectionUtil.isEmpty(publishEventListeners)) {
            return;
        }
        List<VideoPublisherListener> listenerList = new ArrayList<>(publishEventListeners);
        publishEventListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoPublisherListener>() {
            @Override
            public void dispatch(@NonNull VideoPublisherListener listener) {
                listener.onVideoPublisherLossNotifyInfo(info);
            }
        });
    }

    @Override
    public void onVideoLinkInfoNotify(MediaVideoMsg.VideoLinkInfo videoLinkInfo) {
        LogUtil.info(TAG, "onVideoLinkInfoNotity called with: videoLinkInfo = [" + videoLinkInfo + "]", new Object[0]);
        if (videoLinkInfo != null) {
            VideoLinkEvent event = new VideoLinkEvent(
                    videoLinkInfo.appId,
                    videoLinkInfo.state,
                    videoLinkInfo.ip,
                    videoLinkInfo.port,
                    videoLinkInfo.channelId
            );
            AppEventBus.getDefault().post(event);
        }

    }

    @Override
    public void onVideoPublisherStatInfo(final MediaVideoMsg.VideoPublisherStatInfo statInfo) {
        LogUtil.info(TAG, "onVideoPublisherStatInfo");
        if (CollectionUtil.isEmpty(publishEventListeners)) {
            return;
        }
        List<VideoPublisherListener> listenerList = new ArrayList<>(publishEventListeners);
        publishEventListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoPublisherListener>() {
            @Override
            public void dispatch(@NonNull VideoPublisherListener listener) {
                listener.onVideoPublisherStatInfo(statInfo);
            }
        });
    }

    @Override
    public void onNotifyForwardStatusInfoEvent(final MediaVideoMsg.NotifyForwardStatusInfo forwardInfo) {
        LogUtil.info(TAG, "onNotifyForwardStatusInfoEvent");
        if (CollectionUtil.isEmpty(publishEventListeners)) {
            return;
        }
        List<VideoPublisherListener> listenerList = new ArrayList<>(publishEventListeners);
        publishEventListenerList.notifyListeners(listenerList, new ListenerList.Callback<VideoPublisherListener>() {
            @Override
            public void dispatch(@NonNull VideoPublisherListener listener) {
                listener.onNotifyForwardStatusInfoEvent(forwardInfo);
            }
        });
    }

    /**
     * Null when empty, a fresh copy otherwise; getVideoEncodeListeners works the same way.
     */
    private List<PublishErrorListener> getPublishResultListeners() {
        if (CollectionUtil.isEmpty(publishResultListeners)) {
            return null;
        }
        return new ArrayList<>(publishResultListeners);
    }

    private List<VideoEncodeListener> getVideoEncodeListeners() {
        if (CollectionUtil.isEmpty(videoEncodeListeners)) {
            return null;
        }
        return new ArrayList<>(videoEncodeListeners);
    }

    /**
     * Repeats are dropped: release right after stopPublish notifies STOP_PUBLISH and then IDLE,
     * and a second release finds IDLE and notifies nobody. The new value is stored even when
     * nobody listens.
     */
    private void updatePublishStatus(PublishStatus publishStatus) {
        if (this.publishStatus == publishStatus) {
            LogUtil.info(TAG, "updatePublishStatusChange: status not changed do not notify");
            return;
        }
        this.publishStatus = publishStatus;

        if (CollectionUtil.isEmpty(publishStatusListeners)) {
            LogUtil.info(TAG, "updatePublishStatusChange: no listener do not notify");
        } else {
            List<PublishStatusListener> listeners = new ArrayList<>(publishStatusListeners);
            for (PublishStatusListener listener : listeners) {
                listener.onPublishStatusChanged(publishStatus);
            }
        }
    }

    private void resetCurrentVideoState() {
        currentVideoParams = null;
        currentVideoQuality = null;
        currentPortrait = null;
    }

    private boolean hasVideoOrientationChanged() {
        boolean isPortrait = isPortrait();
        // Null counts as changed, and the comparison unboxes currentPortrait only after that
        // check. Example: recorded true while the camera is now landscape gives false != true, so
        // changed.
        boolean isVideoOrientationChanged = currentPortrait == null || isPortrait != currentPortrait;
        LogUtil.info(TAG, "hasVideoOrientationChanged: hasChanged:%b, isPortrait:%b, mIsCurrentPortrait:%s", isVideoOrientationChanged,
                isPortrait, currentPortrait);
        return isVideoOrientationChanged;
    }

    private boolean isPortrait() {
        // False with no controller or any orientation other than Portrait.
        if (cameraController == null || cameraController.getVideoOrientation() != VideoOrientation.Portrait) {
            return false;
        }
        return true;
    }

    private void registerSelfTransferInfo() {
        if (transferInfo != null) {
            LogUtil.error(TAG, "registerSelfTransferInfo: duplicate register");
            return;
        }
        // stopPublish会重置micNo
        boolean isVideoEnabled = isVideoEnable();
        boolean isAudioEnable = isAudioEnable();
        // Filter choice: video off gives Video whatever the audio flag, else audio off gives
        // Audio, else Nil. Example: video on and audio off gives Audio; both off gives Video.
        TransferInfo.FilterType filterType = TransferInfo.FilterType.Nil;
        if (!isVideoEnabled) {
            filterType = TransferInfo.FilterType.Video;
        } else if (!isAudioEnable) {
            filterType = TransferInfo.FilterType.Audio;
        }
        // If the factory returns null, nothing is registered and the field stays null, so the next
        // start tries again.
        transferInfo = new TransferInfoFactory().create(micNo, filterType);
        LogUtil.info(TAG, "registerSelfTransferInfo: isVideoEnable:%b, isAudioEnable:%b, mTransferInfo:%s", isVideoEnabled,
                isAudioEnable, transferInfo);
        if (transferInfo != null) {
            publisher().registerTransferInfo(transferInfo.toSdkInfo());
        }
    }

    private void unRegisterSelfTransferInfo() {
        // With nothing registered it only logs and leaves micNo as is; otherwise it unregisters,
        // sets micNo to 0 and clears the field so the next start registers afresh.
        if (transferInfo == null) {
            LogUtil.error(TAG, "unRegisterSelfTransferInfo: duplicate unregister");
            return;
        }
        LogUtil.info(TAG, "unRegisterSelfTransferInfo: mTransferInfo:%s", transferInfo);
        publisher().unRegisterTransferInfo(transferInfo.toSdkInfo());
        micNo = 0;
        transferInfo = null;
    }
}
