/*
 * Robolectric tests of StartLiveComponent and StartLiveErrorConsumer: the start button's states,
 * each failing step of going live, and how each error type reaches the user. setUp resets shared
 * state, registers Host and records the frame-show count. It then opens a HostActivity for channel
 * 88888/88888, takes the component from the preview container's fl_start_live slot and binds a
 * consumer to the activity and that component. Tests either tap the component and drain the main
 * looper or feed errors to the consumer directly, then read the latest toast or dialog through
 * Robolectric shadows. An ErrorInterceptor can be served through a DartsFactory registered with
 * CoreRegistry, and tearDown unregisters it.
 */
package com.yy.mobile.pluginstartlive.component;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.AnchorLiveViewModule;
import com.yy.mobile.pluginstartlive.R;
import com.yy.mobile.pluginstartlive.StandIns;
import com.yy.mobile.pluginstartlive.component.api.ErrorInterceptor;
import com.yy.mobile.pluginstartlive.component.viewmodule.AppSafeModeError;
import com.yy.mobile.pluginstartlive.component.viewmodule.LiveAgreementError;
import com.yy.mobile.pluginstartlive.component.viewmodule.LiveStatReporter;
import com.yy.mobile.pluginstartlive.component.viewmodule.StartLiveViewModule;
import com.yy.mobile.pluginstartlive.component.viewmodule.SyncDataError;
import com.yy.mobile.pluginstartlive.example.Host;
import com.yy.mobile.pluginstartlive.example.HostActivity;
import com.yy.mobile.pluginstartlive.startlivecore.auth.AuthFailCode;
import com.yy.mobile.pluginstartlive.startlivecore.auth.MPAuthError;
import com.yy.mobile.pluginstartlive.template.Scene;
import com.yy.mobile.pluginstartlive.viewmodel.CoverUploadFailException;
import com.yy.mobile.pluginstartlive.viewmodel.PreviewException;
import com.yy.yylivekit.anchor.Publisher;
import com.yy.yylivekit.services.Service;
import com.yymobile.core.CoreRegistry;
import com.yymobile.core.ent.EntError;
import com.yyproto.outlet.IProtoMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartLiveComponentTest {

    private ActivityController<HostActivity> controller;
    private HostActivity activity;
    private StartLiveComponent component;
    private StartLiveErrorConsumer consumer;
    /**
     * LiveStatReporter is one static instance whose counts carry over between tests, so counts are
     * compared against this baseline.
     */
    private int shows;
    /**
     * Every error the interceptor received, in order; intercepts is its answer, read at each call
     * so a test can flip it between errors.
     */
    private final List<Throwable> intercepted = new ArrayList<>();
    private boolean intercepts;
    /**
     * Kept so tearDown can unregister it; null when the test registered no interceptor.
     */
    private DartsFactory interceptorFactory;

    @Before
    public void setUp() {
        StandIns.reset();
        Host.register(RuntimeEnvironment.getApplication());
        shows = LiveStatReporter.INSTANCE.getFrameShowCount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra("channel_sid", 88888L).putExtra("channel_ssid", 88888L);
        controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        idle();
        activity = controller.get();
        component = (StartLiveComponent) activity.container.getChildFragmentManager().findFragmentById(R.id.fl_start_live);
        consumer = new StartLiveErrorConsumer(activity, component);
    }

    @After
    public void tearDown() {
        if (interceptorFactory != null) {
            // Unregistered first so the interceptor does not outlive this test in CoreRegistry.
            CoreRegistry.unregisterDartsFactory(interceptorFactory);
        }
        controller.destroy();
        Publisher.getInstance().getCamera().stopPreview();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void tap() {
        component.getView().performClick();
        idle();
    }

    /**
     * Reads the dialog's android.R.id.message view, where an AlertDialog shows its message text.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Scene scene() {
        return ViewModelProviders.of(activity).get(AnchorLiveViewModule.class).getScene().getValue();
    }

    private void registerInterceptor() {
        // True means the error is taken, and the consumer then shows nothing itself, as the
        // safe-mode test checks.
        final ErrorInterceptor interceptor = error -> {
            intercepted.add(error);
            return intercepts;
        };
        // The factory serves only ErrorInterceptor, mapped to this single interceptor instance.
        final Map<Class, Darts> served = Collections.<Class, Darts>singletonMap(ErrorInterceptor.class,
                new Darts(true, new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return interceptor;
                    }
                }));
        interceptorFactory = new DartsFactory() {
            @Override
            public Map<Class, Darts> getDartsMap() {
                return served;
            }

            @Override
            public String getDartsFactoryName() {
                return "test";
            }
        };
        CoreRegistry.registerDartsFactory(interceptorFactory);
    }

    @Test
    public void showsStartThenTapIsPendingUntilJoinAnswersAndSuccessGoesLive() {
        TextView text = component.getView().findViewById(R.id.tv_startlive);
        assertEquals("开始直播", text.getText().toString());
        // Showing the component counted one frame show.
        assertEquals(shows + 1, LiveStatReporter.INSTANCE.getFrameShowCount());
        int taps = LiveStatReporter.INSTANCE.getStartLiveBtnClickCount();
        LoginUtil.signIn(10001);
        // Signed in, but the session is set not to answer, so the join stays pending.
        IProtoMgr.instance().getSess().setAnswering(false);
        tap();
        assertEquals("直播链接中...", text.getText().toString());
        // While pending, the button shows its pending text and ignores clicks, and the tap was
        // counted once.
        assertFalse(component.getView().isClickable());
        assertEquals(taps + 1, LiveStatReporter.INSTANCE.getStartLiveBtnClickCount());

        // After 10 s of looper time the pending join gives up: a failure dialog opens, and the
        // button returns to its start text and is clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("开播失败，直播间处理超时", message(ShadowDialog.getLatestDialog()));
        assertEquals("开始直播", text.getText().toString());
        assertTrue(component.getView().isClickable());

        IProtoMgr.instance().getSess().setAnswering(true);
        tap();
        // With the session answering, a second tap goes through and the host's scene becomes Live.
        assertEquals(Scene.Live, scene());
    }

    @Test
    public void signedOutTapShowsHostLoginDialog() {
        // The user is not signed in, so the tap ends at the host's login dialog and the session is
        // never joined.
        tap();
        assertEquals("请先登录后再开播", message(ShadowDialog.getLatestDialog()));
        assertFalse(IProtoMgr.instance().getSess().isJoined());
    }

    @Test
    public void eachFailingStepOfStartLiveReachesTheUser() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap();
        assertEquals("网络有问题，请检查", ShadowToast.getTextOfLatestToast());
        // With no active network the tap stops at the network check, showing a toast and no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        LoginUtil.signIn(10001);
        // The next prepare fails with code 3, which gives a failure dialog and leaves the session
        // not joined.
        Service.instance().failNextPrepare(3, null);
        tap();
        assertEquals("开播失败，禁止开播", message(ShadowDialog.getLatestDialog()));
        assertFalse(IProtoMgr.instance().getSess().isJoined());

        // An anchor previews before going live: the live ends at once and must not swallow the toast.
        Publisher.getInstance().getCamera().startPreview(null);
        // The earlier prepare failure was for the next prepare only, so this tap gets past the
        // join and fails at publish.
        Publisher.getInstance().setPublishFailure(5, "推流失败");
        tap();
        assertEquals("当前网络状态不佳，请检查后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastErrorsAndPreviewExceptionOnlyLogged() {
        consumer.accept(new EntError("ent"));
        assertEquals("当前网络状态不佳，请检查后重试", ShadowToast.getTextOfLatestToast());
        // The reset lets the next assertion see a fresh toast, since both errors map to the same
        // text.
        ShadowToast.reset();
        consumer.accept(new CoverUploadFailException("cover"));
        assertEquals("当前网络状态不佳，请检查后重试", ShadowToast.getTextOfLatestToast());
        consumer.accept(new SyncDataError());
        // SyncDataError maps to a different toast of its own.
        assertEquals("服务器开小差了，点“开始直播”重试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        consumer.accept(new PreviewException("preview"));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        // A PreviewException shows neither toast nor dialog and is only logged under the
        // StartLiveComponent tag, with its class name in the message.
        assertTrue(ShadowLog.getLogsForTag("StartLiveComponent").stream()
                .anyMatch(log -> log.msg.contains("PreviewException")));
    }

    @Test
    public void safeModeDialogAndOtherErrorsGoToInterceptorFirstElseFailureDialog() {
        // No interceptor is registered yet, so the safe-mode error shows its own dialog.
        consumer.accept(new AppSafeModeError());
        idle();
        Dialog safeMode = ShadowDialog.getLatestDialog();
        assertEquals("青少年模式下不允许开播", message(safeMode));

        registerInterceptor();
        intercepts = true;
        consumer.accept(new IllegalStateException("boom"));
        idle();
        assertEquals(1, intercepted.size());
        // The interceptor took the error and no new dialog appeared: the latest is still the
        // safe-mode one.
        assertSame(safeMode, ShadowDialog.getLatestDialog());

        intercepts = false;
        consumer.accept(new IllegalStateException("boom"));
        idle();
        assertEquals(2, intercepted.size());
        // Answering false, the interceptor still sees the error first, and the consumer then shows
        // the failure dialog ending with the exception's message.
        assertEquals("开播失败，boom", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void agreementErrorShowsAgreementRefuseDoesNothingAgreeStartsAgain() {
        LoginUtil.signIn(10001);
        consumer.accept(new LiveAgreementError());
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("开播前请阅读并同意开播协议", message(agreement));
        agreement.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Refusing the agreement with the negative button joins nothing and keeps the scene in
        // Preview.
        assertFalse(IProtoMgr.instance().getSess().isJoined());
        assertEquals(Scene.Preview, scene());

        consumer.accept(new LiveAgreementError());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing with the positive button starts the live again and reaches Live, since the user
        // is signed in.
        assertEquals(Scene.Live, scene());
    }

    @Test
    public void authErrorsShowTheirDialogByCodeAndConfirmNavigates() {
        // Route paths the confirm buttons lead to; the router finds no match for them here, so
        // navigation shows its no-route toast naming the path.
        String link = "/xn/613/", realName = "/xn/realname/", service = "/xn/service/";
        // Every AuthFailCode is checked. expected holds the message, the positive button text and,
        // for navigating codes, the path. Most codes show the sent message, while UNKNOWN_ERROR
        // and AUTH_YY_IS_IN_LIVE show fixed texts.
        for (AuthFailCode code : AuthFailCode.values()) {
            String msg = "原因" + code;
            String[] expected;
            switch (code) {
                case AUTH_YY_A: case AUTH_YY_B: case AUTH_YY_C:
                    expected = new String[]{msg, "点击查看", link};
                    break;
                case AUTH_MP_NOT_REALNAME_MSG:
                    expected = new String[]{msg, "去认证", realName};
                    break;
                case AUTH_YY_REGION_LIMIT: case AUTH_MP_ACCOUNT_IS_BANNED_MSG: case AUTH_MP_DEVICE_IS_BANNED_MSG:
                case AUTH_MP_LIVE_IS_BANNED_MSG:
                    expected = new String[]{msg, "联系客服", service};
                    break;
                case UNKNOWN_ERROR:
                    expected = new String[]{"开播失败", "我知道了"};
                    break;
                case AUTH_YY_IS_IN_LIVE:
                    expected = new String[]{"异常断播 或 账号已在其他端开播 ", "我知道了"};
                    break;
                default:
                    expected = new String[]{msg, "我知道了"};
            }
            // Reset so the toast checks below see only this code's confirm click.
            ShadowToast.reset();
            consumer.accept(new MPAuthError(code, msg));
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(code.name(), expected[0], message(dialog));
            assertEquals(code.name(), expected[1], dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Codes with a path navigate, seen as the no-route toast for that path; the others
            // only close the dialog and show no toast.
            if (expected.length > 2) {
                assertTrue(code.name(), ShadowToast.getTextOfLatestToast().startsWith(
                        "There's no route matched!\n Path = [" + expected[2] + "]"));
            } else {
                assertEquals(code.name(), 0, ShadowToast.shownToastCount());
            }
        }
    }

    @Test
    public void onDestroyDropsThePendingAttempt() {
        // Detached, the component would drop a dialog anyway; the interceptor, asked first, shows whether the error still arrives.
        registerInterceptor();
        LoginUtil.signIn(10001);
        // The session does not answer, so the attempt is still pending when the component is
        // removed.
        IProtoMgr.instance().getSess().setAnswering(false);
        tap();
        activity.container.getChildFragmentManager().beginTransaction().remove(component).commitNow();
        // 11 s passes the 10 s wait seen in the first test; an empty interceptor list and no
        // dialog show that the pending attempt was dropped on destroy rather than failing late.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(intercepted.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        // The start view model's publish state is back at Idle after the dropped attempt.
        assertEquals(PublishState.Idle,
                ViewModelProviders.of(activity).get(StartLiveViewModule.class).getPublishState().getValue());
    }
}
