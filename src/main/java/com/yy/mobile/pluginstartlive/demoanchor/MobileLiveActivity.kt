/*
 * Runs the anchor side of a live broadcast: it shows the camera preview, joins a channel, starts
 * and stops publishing, records on the server and displays encoder and network statistics.
 * Pressing the publish button sets publisherState to Pending and asks liveSessionManager to join.
 * A successful session join runs a ChannelJoiner task, which calls live.join. The LiveEventHandler
 * then sets metadata, registers transfer info and calls startPublish, and onPublishSuccess moves
 * the state to Publishing and starts recording. Every failure path resets publisherState to Idle,
 * and an observer on that state enables or disables the controls. setupLive must run before the
 * other setup steps because they read publisher, camera and preview.
 */
package com.yy.mobile.pluginstartlive.demoanchor

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.yy.IMediaVideoSDK
import com.yy.mediaframework.CameraInterface
import com.yy.mediaframework.CameraUtils
import com.yy.mediaframework.base.VideoEncoderType
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.startlivecore.PublisherState
import com.yy.mobile.ui.BaseActivityKt
import com.yy.yylivekit.YLKLive
import com.yy.yylivekit.anchor.AudioFilter
import com.yy.yylivekit.anchor.Publisher
import com.yy.yylivekit.anchor.QosEventHandler
import com.yy.yylivekit.anchor.VideoFilter
import com.yy.yylivekit.anchor.YLKCamera
import com.yy.yylivekit.anchor.record.YLKRecordManager
import com.yy.yylivekit.model.Channel
import com.yy.yylivekit.model.LiveEventHandler
import com.yy.yylivekit.model.MetaData
import com.yy.yylivekit.model.PreviewParams
import com.yy.yylivekit.model.PublisherEventHandler
import com.yy.yylivekit.model.TransferInfo
import com.yy.yylivekit.model.VideoOrientation
import com.yy.yylivekit.model.VideoQuality

import com.medialib.video.MediaVideoMsg

import java.util.Observable
import java.util.Observer

/**
 * @brief 主播端Activity，使用Publisher进行推流/停推等操作
 */
class MobileLiveActivity : BaseActivityKt() {

    /**
     * Channel ids read from the intent extras "channel_sid" and "channel_ssid" in onCreate, or -1
     * when an extra is absent; they are used for joining and in error toasts.
     */
    internal var topCid: Long = 0
    internal var subCid: Long = 0
    /**
     * Holds the camera preview view; changeSizeContainer resizes it next to videoContainer.
     */
    private var previewContainer: FrameLayout? = null
    private var videoContainer: FrameLayout? = null
    /**
     * 本地相机画面
     */
    private var preview: View? = null

    /**
     * Its children are disabled while publisherState is Pending.
     */
    private var enablePushArea: LinearLayout? = null
    /**
     * Its buttons are enabled only in Idle, so the orientation cannot change while joining or
     * publishing.
     */
    private var videoOrientationGroup: RadioGroup? = null
    /**
     * 主播端视频方向
     */
    private var videoOrientation = VideoOrientation.Portrait
    private var videoQualityGroup: RadioGroup? = null
    /**
     * Starts as the first entry of publisher.availableQualities and follows the quality radio
     * group; it is passed to ChannelJoiner and reapplied with switchQuality once the join
     * succeeds.
     */
    internal var videoQuality: VideoQuality? = null

    internal var live: YLKLive? = null

    internal var liveSessionManager: LiveSessionManager? = null

    /**
     * 推流器对象
     */
    internal var publisher: Publisher? = null

    /**
     * 相机对象
     */
    private var camera: YLKCamera? = null
    private var videoFilter: VideoFilter? = null
    private var audioFilter: AudioFilter? = null

    /**
     * Kept in a field so onDestroy can remove the same handler instance that setupLive added.
     */
    private var eventListener: LiveEventHandler? = null

    /**
     * Shared state that the publish button, the session listener and both event handlers all
     * write; the observer added in setupPublishButton turns its changes into UI updates.
     */
    internal val publisherState = PublisherState()

    private var isLinkMic: Boolean = false

    /**
     * Null until the end of onCreate, so the first onResume already sees the default params.
     */
    private var previewParams: PreviewParams? = null


    /**
     * Non-null only while a server-side recording started by startRecord is running.
     */
    private var recordManager: YLKRecordManager? = null

    /**
     * The setup order matters: setupLive fills publisher and preview, which setupPreview adds to
     * its container and setupVideoQualityGroup reads for availableQualities.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_template)

        // -1 marks a missing extra; the value is still passed on unchanged to join.
        topCid = intent.getLongExtra("channel_sid", -1)
        subCid = intent.getLongExtra("channel_ssid", -1)

        DisplayUtil.initMetrics(this)

        // Must come first because it assigns publisher, camera and preview, which the later setup
        // calls dereference.
        setupLive()
        setupLiveSessionManager()
        setupPublishButton()
        setupPreview()
        setupVideoView()

        setupEnableVideoCheckBox()
        setupEnableAudioCheckBox()
        setupEnablePushArea()
        setupVideoOrientationGroup()
        setupVideoQualityGroup()

        //权限获取，建议最好把所有需要用到的权限一次性获取
        acquireGrossPermissionsGreedily(object : PermissionHelper.PermissionDialogCallback {
            // Each permission rationale is shown as an AlertDialog whose single positive button
            // forwards the click to the given listener through DialogClickAdapter.
            override fun showPermissionDialog(title: String, message: String, confirmText: String, listener: View.OnClickListener) {
                val builder = AlertDialog.Builder(this@MobileLiveActivity)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(confirmText, DialogClickAdapter(listener))
                builder.create().show()
            }

        })

        // Defaults to 720x1080 at 24 fps with the front camera and the portrait flag set;
        // adjustPreviewParam reorders the sides when the orientation changes.
        previewParams = PreviewParams(720, 1080, 24, CameraUtils.CameraFacing.FacingFront,
                true, CameraInterface.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE)
    }


    /**
     * Handles the channel-session layer that runs before live.join; each of its callbacks either
     * advances the join or resets the state to Idle.
     */
    private fun setupLiveSessionManager() {
        liveSessionManager = LiveSessionManager(object : LiveSessionManager.SessionListener {
            override fun onJoinSuccess(cid: Long, sid: Long) {
                // The join result starts a prepare task. Only when that task succeeds is live
                // joined with the cid and sid it returns. On failure the session is left and the
                // state goes back to Idle so the button works again.
                val task = ChannelJoiner(videoQuality, Channel(topCid, subCid),
                        object : ChannelJoiner.PrepareResultListener {
                            override fun onSuccess(cid: Long, sid: Long) {
                                // Joins with the logged-in uid and the cid/sid supplied by the
                                // prepare task, not with topCid/subCid directly.
                                live!!.join(LoginUtil.getUid(), cid, sid)
                            }

                            override fun onFailure(message: String) {
                                liveSessionManager!!.leave()
                                publisherState.state = PublisherState.InnerState.Idle
                                Toast.makeText(this@MobileLiveActivity, message, Toast.LENGTH_LONG).show()
                            }
                        })
                task.start()
            }

            // Only resets the state and reports the error; it does not call leave.
            override fun onError(code: Int, message: String) {
                publisherState.state = PublisherState.InnerState.Idle
                Toast.makeText(this@MobileLiveActivity, "进频道失败<$code>: \n$message", Toast.LENGTH_LONG).show()
            }

            // A kick tears down everything started after a successful join, then reports the code
            // and message.
            override fun onKicked(code: Int, message: String) {
                stopAndLeaveChannel()
                Toast.makeText(this@MobileLiveActivity,"被踢出频道<$code>: \n$message", Toast.LENGTH_LONG).show()
            }

            // The order is: unregister transfer info, stop the stream, leave the channel, then
            // stop recording.
            private fun stopAndLeaveChannel(){
                // Built from the same uid, channel and 0 as the registration in onJoinSuccess, so
                // it unregisters the matching entry.
                publisher!!.unRegisterTransferInfo(TransferInfo(YLKLive.instance().uid, YLKLive.instance().channel, 0))
                publisher!!.stopPublish()
                live!!.leave()

                publisherState.state = PublisherState.InnerState.Idle
                stopRecord()
            }
        })
    }

    /**
     * Requests every permission from AcquireGrossPermissionsGreedilyPermissions in one call; the
     * callback renders any dialog the helper wants to show.
     */
    private fun acquireGrossPermissionsGreedily(callback: PermissionHelper.PermissionDialogCallback) {
        PermissionHelper.requestPermissions(this,
                callback,
                *AcquireGrossPermissionsGreedilyPermissions().toTypedArray())
    }

    private fun setupEnablePushArea() {
        enablePushArea = findViewById<LinearLayout>(R.id.enable_push_area)
    }

    private fun setupEnableVideoCheckBox() {
        val view = findViewById<CheckBox>(R.id.enable_video_checkbox)
        // Toggles video on the publisher directly; publisher is already set because setupLive runs
        // earlier in onCreate.
        view.setOnCheckedChangeListener { buttonView, isChecked -> publisher!!.enableVideo(isChecked) }
    }

    private fun setupEnableAudioCheckBox() {
        val view = findViewById<CheckBox>(R.id.enable_audio_checkbox)
        view.setOnCheckedChangeListener { buttonView, isChecked -> publisher!!.enableAudio(isChecked) }
    }

    /**
     * Keeps fps, camera facing and resMode and only reorders the two sides. For example, 720x1080
     * becomes 1080x720 with the flag false for Landscape, and returns to 720x1080 with the flag
     * true for Portrait. The new params are used the next time startPreview runs in onResume.
     */
    private fun adjustPreviewParam(orientation: VideoOrientation){
        if (orientation == VideoOrientation.Landscape){
            previewParams = PreviewParams(
                    Math.max(previewParams!!.width, previewParams!!.height),
                    Math.min(previewParams!!.width, previewParams!!.height),
                    previewParams!!.fps,
                    previewParams!!.cameraFacing,
                    false,
                    previewParams!!.resMode
            )
        }else{
            previewParams = PreviewParams(
                    Math.min(previewParams!!.width, previewParams!!.height),
                    Math.max(previewParams!!.width, previewParams!!.height),
                    previewParams!!.fps,
                    previewParams!!.cameraFacing,
                    true,
                    previewParams!!.resMode
            )
        }
    }

    private fun setupVideoOrientationGroup() {
        videoOrientationGroup = findViewById<RadioGroup>(R.id.orientation_group)
        val landscape = findViewById<RadioButton>(R.id.landscape_button)
        // Each button reacts only when it becomes checked, so the unchecking of the other button
        // is ignored.
        landscape.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                videoOrientation = VideoOrientation.Landscape

                adjustPreviewParam(videoOrientation)
                // Locks the activity to the chosen orientation so the screen matches the stream
                // orientation used in the metadata.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        val portrait = findViewById<RadioButton>(R.id.portrait_button)
        portrait.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                videoOrientation = VideoOrientation.Portrait

                adjustPreviewParam(videoOrientation)

                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }


    /**
     * The listener is installed before the buttons are created, so the check() at the end fires it
     * and applies the first quality through switchQuality.
     */
    private fun setupVideoQualityGroup() {
        videoQualityGroup = findViewById<RadioGroup>(R.id.video_quality_group)
        videoQualityGroup!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // View.NO_ID is passed when the checked state is cleared. In that case there is no
                // quality to switch to.
                if (checkedId == View.NO_ID) {
                    return
                }
                // Buttons are added in the same order as availableQualities, so a child's index
                // maps directly to a quality; the third button selects availableQualities[2].
                val buttonIndex = group.indexOfChild(group.findViewById(checkedId))
                videoQuality = publisher!!.availableQualities[buttonIndex]
                publisher!!.switchQuality(videoQuality)
            }
        })

        val textMap = VideoQualityTextMap()
        videoQuality = publisher!!.availableQualities[0]
        for (quality in publisher!!.availableQualities) {
            val rb = RadioButton(this)
            rb.text = textMap[quality]
            val lp = RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            lp.weight = 1.0f
            // The buttons get no explicit id, so RadioGroup generates one when each is added;
            // check(v.id) below relies on that.
            videoQualityGroup!!.addView(rb, lp)
        }

        if (videoQualityGroup!!.childCount > 0){
            val v = videoQualityGroup!!.getChildAt(0)
            videoQualityGroup!!.check(v.id)
        }
    }


    /**
     * Any earlier recording is stopped first, so at most one manager exists. The file name uses
     * whole seconds, so 1700000000123 ms gives "Publisher_1700000000".
     */
    private fun startRecord() {
        stopRecord()
        val fileName = "Publisher_" + System.currentTimeMillis() / 1000
        recordManager = YLKRecordManager(LoginUtil.getUid(), fileName)
        recordManager!!.startVideoServerRecord()
    }

    /**
     * Does nothing when no recording is active; clearing the field makes repeated calls harmless.
     */
    private fun stopRecord() {
        recordManager?.let {
            it.stopVideoServerRecord()
            recordManager = null
        }
    }

    private fun setupPreview() {
        previewContainer = findViewById<FrameLayout>(R.id.preview_container)
        // preview is the camera view obtained in setupLive.
        previewContainer!!.addView(preview)
    }

    private fun setupVideoView() {
        videoContainer = findViewById<FrameLayout>(R.id.fl_video_container)
    }

    private fun setupPublishButton() {
        val publishButton = findViewById<Button>(R.id.publish_button)
        // When inactive, it refuses to start without a login, then goes to Pending and starts the
        // session join. Otherwise it stops publishing, leaves the session and live, returns to
        // Idle and stops recording.
        publishButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!publisherState.isActive) {
                    if (!LoginUtil.isLogined()) {
                        Toast.makeText(this@MobileLiveActivity, "请先登陆", Toast.LENGTH_LONG).show()
                        return
                    }
                    publisherState.state = PublisherState.InnerState.Pending
                    liveSessionManager!!.join(topCid,subCid,null)

                } else {
                    publisher!!.stopPublish()
                    liveSessionManager!!.leave()
                    live!!.leave()
                    publisherState.state = PublisherState.InnerState.Idle

                    stopRecord()
                }
            }
        })

        // Pending disables the button, the push area and the quality group. The orientation group
        // is enabled only in Idle. The keep-screen-on flag is held only while Publishing.
        publisherState.addObserver(object : Observer {
            override fun update(observable: Observable, data: Any?) {
                val state = observable as PublisherState
                publishButton.isEnabled = state.state != PublisherState.InnerState.Pending
                setViewGroupAndChildrenEnabled(enablePushArea!!, state.state != PublisherState.InnerState.Pending)
                setViewGroupAndChildrenEnabled(videoOrientationGroup!!, state.state == PublisherState.InnerState.Idle)
                setViewGroupAndChildrenEnabled(videoQualityGroup!!, state.state != PublisherState.InnerState.Pending)
                when (state.state) {
                    PublisherState.InnerState.Idle -> {
                        publishButton.text = "开播"
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                    PublisherState.InnerState.Pending -> publishButton.text = "正在开播..."
                    PublisherState.InnerState.Publishing -> {
                        publishButton.text = "停播"
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
            }
        })
    }

    /**
     * Affects only the direct children, not the group itself or deeper descendants.
     */
    private fun setViewGroupAndChildrenEnabled(group: ViewGroup, enabled: Boolean) {
        for (i in 0..group.childCount - 1) {
            val child = group.getChildAt(i)
            child.isEnabled = enabled
        }
    }

    /**
     * Wires the singleton publisher and live instances to this activity: encoder and QoS callbacks
     * update the info TextViews, and the live event handler continues the join flow.
     */
    private fun setupLive() {
        live = YLKLive.instance()
        publisher = Publisher.getInstance()
        camera = publisher!!.camera
        videoFilter = publisher!!.videoFilter
        audioFilter = publisher!!.audioFilter
        preview = camera!!.videoView()

        val encodeType = findViewById<TextView>(R.id.info_encode_type_text)
        val encodeResolution = findViewById<TextView>(R.id.info_resolution_text)
        publisher!!.setEventHandler(object : PublisherEventHandler {
            override fun onPublishSuccess() {
                // Only here does the state become Publishing, and only then does server recording
                // begin.
                publisherState.state = PublisherState.InnerState.Publishing

                startRecord()
            }

            override fun onPublishFailed(streamType: Int, code: Int, message: String) {
                // Undoes both join layers before resetting to Idle, so the button can start over.
                live!!.leave()
                liveSessionManager!!.leave()
                publisherState.state = PublisherState.InnerState.Idle
                var msg = "开播失败\n code = $code\n message = $message\n uid = " + LoginUtil.getUid() + "\n cid = " + topCid + "/" + subCid
                Toast.makeText(this@MobileLiveActivity, msg, Toast.LENGTH_LONG).show()

            }

            @SuppressLint("SetTextI18n")
            override fun onVideoEncodeType(videoEncoderType: VideoEncoderType) {
                encodeType.text = "编码方式: " + videoEncoderType.name
            }

            @SuppressLint("SetTextI18n")
            override fun onVideoEncodeResolution(width: Int, height: Int) {
                encodeResolution.text = "分辨率: " + width + "x" + height
            }

            override fun onVideoEncodeFirstFrame() {
                Log.i("Publish", "onVideoEncodeFirstFrame")
            }

            override fun onVideoEncodeData(data: ByteArray, len: Int, pts: Long, dts: Long, frameType: Int, encType: VideoEncoderType) {}

            override fun onEncodeEncParam(s: String) {}
        })

        val infoNetworkStatus = findViewById<TextView>(R.id.info_network_status_text)

        val infoUploadRate = findViewById<TextView>(R.id.info_upload_rate_text)

        val infoSuggestRate = findViewById<TextView>(R.id.info_suggest_rate_text)
        publisher!!.setQosEventHandler(object : QosEventHandler {
            @SuppressLint("SetTextI18n")
            override fun onVideoUploadInfoEvent(packetLostRate: Int, rtt: Int) {
                infoNetworkStatus.text = "丢包率: $packetLostRate% rtt: ${rtt}ms"
            }

            @SuppressLint("SetTextI18n")
            override fun onVideoUploadRateEvent(rate: Int, frameRate: Int) {
                // Integer division by 1000 drops the remainder; a rate of 1234567 shows as
                // 1234kbps.
                infoUploadRate.text = "码率: ${rate / 1000}kbps 帧率: ${frameRate}fps"
            }

            @SuppressLint("SetTextI18n")
            override fun onSuggestDynamicBitrateEvent(suggestBitrate: Int) {
                // Uses the same truncation; 800999 shows as 800kbps.
                infoSuggestRate.text = "建议码率: ${suggestBitrate / 1000}kbps"
            }

            override fun onLowDelayEncodeModeInfoEvent(isLowDelayEncodeMode: Boolean) {}
            override fun onAudioCaptureErrorEvent(sid: Long, errorType: Int) {}
            override fun onNotifyForwardStatusInfoEvent(notifyForwardStatusInfo: MediaVideoMsg.NotifyForwardStatusInfo) {}
            override fun onVideoPublisherStatInfo(videoPublisherStatInfo: MediaVideoMsg.VideoPublisherStatInfo) {}
            override fun onVideoPublisherLossNotifyInfo(videoPublisherLossNotifyInfo: MediaVideoMsg.VideoPulisherLossNotifyInfo) {}
            override fun onVideoLinkInfoNotify(videoLinkInfo: MediaVideoMsg.VideoLinkInfo) {}
            override fun onMediaLinkInfo(videoLinkInfo: MediaVideoMsg.MediaLinkInfo) {}
        })

        // Metadata is set and the quality reapplied before startPublish, so the stream starts with
        // them. The broadcast group change passes the DemoServiceType.group id for both arguments.
        eventListener = object : LiveEventHandler {
            override fun onJoinSuccess(cinfo: Channel) {
                setExtraMetaData()
                setYYChannelMetaData()
                publisher!!.switchQuality(videoQuality)
                //开始注册transferinfo
                publisher!!.registerTransferInfo(TransferInfo(YLKLive.instance().uid, YLKLive.instance().channel, 0))

                publisher!!.startPublish()
                val mediaSDK = IMediaVideoSDK.instance()
                mediaSDK.media.changeVideoBroadCastGroup(DemoServiceType.group.id(), DemoServiceType.group.id())
            }

            // A failed live join leaves the session joined earlier and resets to Idle.
            override fun onJoinFailed(errCode: Int, message: String) {
                liveSessionManager!!.leave()
                publisherState.state = PublisherState.InnerState.Idle
                var msg = "进频道失败\n code = $errCode\n message = $message\n uid = " + LoginUtil.getUid() + "\n cid = " + topCid + "/" + subCid
                Toast.makeText(this@MobileLiveActivity, msg, Toast.LENGTH_LONG).show()
            }

            override fun onLeave() {}
        }
        live!!.addEventHandler(eventListener)
    }

    /**
     * The handlers registered on the shared live and publisher instances are removed or cleared,
     * so their callbacks no longer reach this activity's views. The preview is then stopped and
     * detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        live!!.removeEventHandler(eventListener)
        stopPreview()
        previewContainer!!.removeView(preview)
        publisher!!.setEventHandler(null)
        publisher!!.setQosEventHandler(null)
    }

    /**
     * The camera preview runs only between onResume and onPause, using the current previewParams.
     */
    override fun onResume() {
        super.onResume()
        // Uses the previewParams current at this moment, including any orientation adjustment.
        startPreview(previewParams)
    }

    override fun onBackPressed() {
        // Back navigation is blocked until publishing is stopped with the button.
        if (publisherState.isActive) {
            Toast.makeText(this, "正在直播，必须先停播", Toast.LENGTH_LONG).show()
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        stopPreview()
    }

    private fun startPreview(previewParams: PreviewParams?) {
        // Delegates to the camera with the given params, which must be non-null.
        camera!!.startPreview(previewParams!!)
    }

    private fun stopPreview() {
        camera!!.stopPreview()
    }

    /**
     * With isLianmai true, each container gets half the screen height, for example 960 px of a
     * 1920 px screen, with the preview at the top and the video view at the bottom. With false,
     * only the preview is reset to fill the parent; videoContainer keeps its params.
     */
    private fun changeSizeContainer(isLianmai: Boolean) {
        val dm = resources.displayMetrics
        val height = dm.heightPixels
        if (isLianmai) {
            var params = previewContainer!!.layoutParams as RelativeLayout.LayoutParams
            params.height = height / 2
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            previewContainer!!.layoutParams = params

            params = videoContainer!!.layoutParams as RelativeLayout.LayoutParams
            params.height = height / 2
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            videoContainer!!.layoutParams = params
        } else {
            previewContainer!!.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Splits the container by the child count in both dimensions and offsets each child by its
     * index. With a width of 1080 and 3 children, each child is 360 wide at left margins 0, 360
     * and 720. Each layout change is posted to run on the child's message queue.
     */
    private fun changeSizeMediaView() {
        val viewCount = videoContainer!!.childCount
        if (viewCount == 0) {
            return
        }
        val viewWidth = videoContainer!!.width / viewCount
        val viewHeight = videoContainer!!.height / viewCount
        for (i in 0..viewCount - 1) {
            val layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.setMargins(i * viewWidth, 0, 0, 0)
            val child = videoContainer!!.getChildAt(i)
            child.post(object : Runnable {
                override fun run() {
                    child.layoutParams = layoutParams
                }
            })
        }
    }

    /**
     * Builds channel metadata from the publisher's current video params and the selected
     * orientation, then hands it to the media SDK for the DemoServiceType.group id.
     */
    @SuppressLint("UseSparseArrays")
    internal fun setYYChannelMetaData() {
        val metaDataMap = MetaDataHelper.instance.makeChannelMetaData(publisher!!.videoParams, videoOrientation)
        val mediaSDK = IMediaVideoSDK.instance()
        mediaSDK.media.setChannelMetaData(DemoServiceType.group.id(), metaDataMap)
    }

    /**
     * Stream-level counterpart of setYYChannelMetaData; the map from makeStreamMetaData is cast to
     * MetaData before it is attached to the publisher.
     */
    internal fun setExtraMetaData() {
        val metaDataMap = MetaDataHelper.instance.makeStreamMetaData(publisher!!.videoParams, videoOrientation)
        publisher!!.setExtraMetaData(metaDataMap as MetaData)

    }
}
