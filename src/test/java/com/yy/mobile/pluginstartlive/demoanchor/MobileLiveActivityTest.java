/*
 * Drives MobileLiveActivity under Robolectric. Each test builds it from an intent carrying the
 * channel sid and ssid, starts it, taps its views and idles the main looper. It then checks
 * toasts, view state and the singletons the activity talks to (Publisher, session, YLKLive, media,
 * recording). Those singletons and PermissionHelper's static sets outlive an activity, so setUp
 * and tearDown both reset them. view() and the tap helpers read the activity field, which only
 * start() sets, so start() has to run first in every test.
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yy.IMediaVideoSDK;
import com.yy.mobile.YYHandler;
import com.yy.mobile.YYHandlerMgr;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.R;
import com.yy.mobile.pluginstartlive.StandIns;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.anchor.Publisher;
import com.yy.yylivekit.anchor.record.YLKRecordManager;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.MetaData;
import com.yy.yylivekit.model.PreviewParams;
import com.yy.yylivekit.model.TransferInfo;
import com.yy.yylivekit.services.Service;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.ISession;
import com.yyproto.outlet.SessEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileLiveActivityTest {

    /**
     * SID and SSID reach the activity as intent extras; UID is the id that tests sign in with.
     */
    private static final long UID = 10001, SID = 88888, SSID = 99999;
    /**
     * These fields hold the singleton instances taken when the test object is made, before setUp
     * runs. The asserts therefore rely on StandIns.reset() clearing those same objects rather than
     * swapping them.
     */
    private final Publisher publisher = Publisher.getInstance();
    private final ISession session = IProtoMgr.instance().getSess();
    private final YLKLive live = YLKLive.instance();
    private final IMediaVideoSDK.Media media = IMediaVideoSDK.instance().getMedia();
    private ActivityController<MobileLiveActivity> controller;
    private MobileLiveActivity activity;

    @Before
    public void setUp() {
        StandIns.reset();
        clearStatics();
        // Clears the broadcast group and channel metadata, so later asserts see only what this
        // test's publish writes.
        media.changeVideoBroadCastGroup(0, 0);
        media.setChannelMetaData(0, new HashMap<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileLiveActivity.class)
                .putExtra("channel_sid", SID).putExtra("channel_ssid", SSID);
        // Only builds the controller; the activity is created and resumed in start().
        controller = Robolectric.buildActivity(MobileLiveActivity.class, intent);
    }

    @After
    public void tearDown() {
        controller.destroy();
        StandIns.reset();
        clearStatics();
    }

    /**
     * Resets process-wide state. The permission sets are cleared by reflection, and because
     * isRecording() is static, stopping through a throwaway recorder ends any recording an earlier
     * test left running.
     */
    private static void clearStatics() {
        ((Collection<?>) field(PermissionHelper.class, null, "requestedPermissions")).clear();
        ((Collection<?>) field(PermissionHelper.class, null, "rationaleShown")).clear();
        new YLKRecordManager(0, "").stopVideoServerRecord();
    }

    /**
     * Reads a private field by reflection, with a null target for statics. Lookup failures are
     * rethrown as AssertionError, so the test fails at once.
     */
    private static Object field(Class<?> type, Object target, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void start() {
        // setup() runs create, start, postCreate, resume and visible; idling then runs the work
        // the activity posted while starting.
        activity = controller.setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        return (V) activity.findViewById(id);
    }

    private Button publishTap() {
        Button publish = view(R.id.publish_button);
        // Idling after the click lets the work the click posted run, so callers see the settled
        // state.
        publish.performClick();
        shadowOf(getMainLooper()).idle();
        return publish;
    }

    private RadioGroup qualities() {
        return view(R.id.video_quality_group);
    }

    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void opensWithOneButtonPerQualityAndRequestsMissingPermissionsOnce() {
        // The camera is granted up front, so only RECORD_AUDIO is requested below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start();

        assertEquals("开播", ((Button) view(R.id.publish_button)).getText().toString());
        assertEquals(publisher.getAvailableQualities().size(), qualities().getChildCount());
        RadioButton first = (RadioButton) qualities().getChildAt(0);
        assertEquals("流畅", first.getText().toString());
        assertTrue(first.isChecked());
        // The checked first quality is already applied: its video height is 640.
        assertEquals(640, publisher.getVideoParams().height);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        controller.destroy();
        // A second activity, built without the intent and with no clearing in between, requests
        // nothing, because the static sets still hold the first request.
        controller = Robolectric.buildActivity(MobileLiveActivity.class).setup();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void signedOutPublishOnlyAsksToSignIn() {
        start();
        Button publish = publishTap();

        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertEquals("开播", publish.getText().toString());
        assertFalse(session.isJoined());
        assertNull(live.getChannel());
    }

    @Test
    public void signedInPublishJoinsStreamsRecordsAndSecondTapStops() {
        LoginUtil.signIn(UID);
        start();
        final long[] joined = new long[2];
        // Captures the root and sub sid from the session join result dispatched to registered
        // handlers.
        YYHandlerMgr.instance().add(new YYHandler(getMainLooper()) {
            @MessageHandler(message = 20001)
            public void onJoin(SessEvent.ETSessJoinRes res) {
                joined[0] = res.mRootSid;
                joined[1] = res.mSubSid;
            }
        });
        // Picks the third quality, whose height of 1280 is checked below.
        qualities().getChildAt(2).performClick();
        Button publish = view(R.id.publish_button);
        View landscape = view(R.id.landscape_button);
        // Clicks without idling, so the in-between state is visible: the busy text and every
        // control disabled.
        publish.performClick();

        assertEquals("正在开播...", publish.getText().toString());
        assertFalse(publish.isEnabled() || landscape.isEnabled() || qualities().getChildAt(0).isEnabled()
                || view(R.id.enable_video_checkbox).isEnabled());

        shadowOf(getMainLooper()).idle();
        // The session joins the sid and ssid from the intent, yet the live channel below is (SID,
        // SID): its sub id equals the top id, as ChannelJoinerTest also shows.
        assertArrayEquals(new long[]{SID, SSID}, joined);
        Channel channel = new Channel(SID, SID);
        assertEquals(channel, live.getChannel());
        assertEquals(UID, live.getUid());
        assertEquals(DemoServiceType.group.INSTANCE.id(), media.getBroadcastGroup());
        assertTrue(media.getChannelMetaData().containsKey(22901L));
        assertEquals(1280, publisher.getVideoParams().height);
        MetaData extra = (MetaData) field(Publisher.class, publisher, "extraMetaData");
        // Publisher's extra metadata carries the same tag 11 packing as MetaDataHelperTest: 720 <<
        // 16 | 1280.
        assertEquals(Integer.valueOf(720 << 16 | 1280), extra.get((short) 11));
        assertTrue(((Collection<?>) field(Publisher.class, publisher, "transferInfos")).contains(new TransferInfo(UID, channel, 0)));
        assertTrue(publisher.isPublishing());
        assertEquals("停播", publish.getText().toString());
        assertTrue(publish.isEnabled() && qualities().getChildAt(0).isEnabled());
        // Orientation stays locked while publishing, even though the publish button and the
        // qualities are enabled again.
        assertFalse(landscape.isEnabled());
        assertTrue(screenKeptOn());
        assertTrue(YLKRecordManager.isRecording());

        // The second tap stops everything, including recording and the keep-screen-on flag.
        publishTap();
        assertFalse(publisher.isPublishing());
        assertFalse(session.isJoined());
        assertNull(live.getChannel());
        assertEquals("开播", publish.getText().toString());
        assertFalse(screenKeptOn());
        assertFalse(YLKRecordManager.isRecording());
        assertTrue(landscape.isEnabled());
    }

    @Test
    public void refusedSessionJoinShowsCodeAndReason() {
        LoginUtil.signIn(UID);
        start();
        // The session rejects the join with code 1, and the toast shows that code and the matching
        // reason.
        session.setJoinError(1);
        Button publish = publishTap();

        assertEquals("进频道失败<1>: \n此用户被禁止进入此频道(1)", ShadowToast.getTextOfLatestToast());
        assertEquals("开播", publish.getText().toString());
        assertTrue(publish.isEnabled());
        assertFalse(session.isJoined());
        assertNull(live.getChannel());
    }

    @Test
    public void unansweredSessionJoinTimesOutAfterTenSeconds() {
        LoginUtil.signIn(UID);
        start();
        // The session never answers, so only the activity's own timeout ends the join attempt.
        session.setAnswering(false);
        publishTap();
        // 9900 ms is 100 ms short of the timeout, so there is no toast yet. The next 100 ms reach
        // 10000 ms, and the failure toast with code 13 appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("进频道失败<13>"));
        assertEquals("开播", ((Button) view(R.id.publish_button)).getText().toString());
        assertNull(live.getChannel());
    }

    @Test
    public void prepareLiveJoinAndPublishFailuresReturnToIdle() {
        LoginUtil.signIn(UID);
        start();
        Service.instance().failNextPrepare(3, null);
        Button publish = publishTap();
        // Code 3 gives the same text that OpPrepareLiveTest expects for a code-3 reply without
        // message_anchor.
        assertEquals("禁止开播", ShadowToast.getTextOfLatestToast());
        assertEquals("开播", publish.getText().toString());
        assertTrue(publish.isEnabled());
        assertNull(live.getChannel());

        // A live join failure after the session join makes the activity leave the session again.
        live.setJoinFailure(7, "live refused");
        publishTap();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("code = 7\n message = live refused"));
        assertFalse(session.isJoined());
        assertEquals("开播", publish.getText().toString());

        // A publish failure tears down the whole chain: session, live channel and recording.
        publisher.setPublishFailure(5, "no stream");
        publishTap();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("开播失败\n code = 5\n message = no stream"));
        assertFalse(publisher.isPublishing() || session.isJoined());
        assertNull(live.getChannel());
        assertEquals("开播", publish.getText().toString());
        assertFalse(YLKRecordManager.isRecording());
    }

    @Test
    public void kickStopsAndLeaves() {
        LoginUtil.signIn(UID);
        start();
        Button publish = publishTap();
        assertTrue(publisher.isPublishing());

        // A kick shows code 12 with the kicked uid and the source channel, then stops publishing,
        // leaves the channel and clears the transfer list.
        session.kick(UID, "other client");
        shadowOf(getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("被踢出频道<12>: \nuid: " + UID + "\nfromCid: " + SID));
        assertFalse(publisher.isPublishing() || session.isJoined());
        assertNull(live.getChannel());
        assertTrue(((Collection<?>) field(Publisher.class, publisher, "transferInfos")).isEmpty());
        assertEquals("开播", publish.getText().toString());
    }

    @Test
    public void orientationSwapsPreviewAtNextResumeAndQualityAndSwitchesApply() {
        start();
        // The requested orientation changes at once, but the preview keeps width 720 until the
        // next pause and resume, which swap it to 1080 by 720 landscape.
        view(R.id.landscape_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(720, publisher.getCamera().getPreviewParams().getWidth());
        controller.pause().resume();
        PreviewParams params = publisher.getCamera().getPreviewParams();
        assertEquals(1080, params.getWidth());
        assertEquals(720, params.getHeight());
        assertFalse(params.isPortrait());

        view(R.id.portrait_button).performClick();
        controller.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1080, publisher.getCamera().getPreviewParams().getHeight());
        assertTrue(publisher.getCamera().getPreviewParams().isPortrait());

        // Quality changes apply to the publisher even when it is not publishing.
        qualities().getChildAt(2).performClick();
        assertEquals(1280, publisher.getVideoParams().height);

        // Each checkbox click toggles the matching publisher switch, so two clicks restore it.
        view(R.id.enable_video_checkbox).performClick();
        view(R.id.enable_audio_checkbox).performClick();
        assertFalse(publisher.isVideoEnable() || publisher.isAudioEnable());
        view(R.id.enable_video_checkbox).performClick();
        view(R.id.enable_audio_checkbox).performClick();
        assertTrue(publisher.isVideoEnable() && publisher.isAudioEnable());
    }

    @Test
    public void whilePublishingQosTextsFillAndBackIsRefused() {
        LoginUtil.signIn(UID);
        start();
        publishTap();

        // With the default first quality, the texts show 360x640 at 500 kbps and 15 fps, over a
        // network with 0% loss and 0 ms rtt.
        assertEquals("编码方式: HARD_ENCODER_H264", ((TextView) view(R.id.info_encode_type_text)).getText().toString());
        assertEquals("分辨率: 360x640", ((TextView) view(R.id.info_resolution_text)).getText().toString());
        assertEquals("丢包率: 0% rtt: 0ms", ((TextView) view(R.id.info_network_status_text)).getText().toString());
        assertEquals("码率: 500kbps 帧率: 15fps", ((TextView) view(R.id.info_upload_rate_text)).getText().toString());
        assertEquals("建议码率: 500kbps", ((TextView) view(R.id.info_suggest_rate_text)).getText().toString());

        // Back is refused with a toast while publishing, and allowed once the next tap has stopped
        // it.
        activity.onBackPressed();
        assertEquals("正在直播，必须先停播", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        publishTap();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationaleDialogListsEachPermissionAndOkRequestsThem() {
        // With a rationale due for both permissions, the activity shows a dialog first and
        // requests nothing until its positive button is pressed.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        start();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] lines = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().split("\n");
        // The dialog text has one line per permission.
        assertEquals(2, lines.length);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Both permissions are requested together, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
