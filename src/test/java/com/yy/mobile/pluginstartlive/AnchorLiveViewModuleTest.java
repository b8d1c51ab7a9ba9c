/*
 * Robolectric tests of AnchorLiveViewModule and of the services it ties together through
 * ServiceLocator. setUp resets shared SDK state, signs in and fetches the served channel, publish
 * and config services. It then forces the config back to unprepared by reflection, builds a
 * HostActivity and obtains the activity's view model. Tests join the channel, feed protocol
 * broadcasts through the protocol center and drain the main looper, then check the scene, end
 * reason, screenshot and which channel and session are still joined. One test swaps RxJava's
 * computation scheduler, and tearDown restores it.
 */
package com.yy.mobile.pluginstartlive;

import android.arch.lifecycle.ViewModelProviders;

import com.yy.android.sniper.apt.darts.pluginstartlive$$$DartsFactory$$$proxy;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.component.api.ErrorInterceptor;
import com.yy.mobile.pluginstartlive.example.Host;
import com.yy.mobile.pluginstartlive.example.HostActivity;
import com.yy.mobile.pluginstartlive.lianmai.core.LianmaiService;
import com.yy.mobile.pluginstartlive.media.videodecoration.VideoDecorationService;
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService;
import com.yy.mobile.pluginstartlive.startlivecore.LiveConfigService;
import com.yy.mobile.pluginstartlive.startlivecore.LiveRoomService;
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator;
import com.yy.mobile.pluginstartlive.startlivecore.auth.AuthService;
import com.yy.mobile.pluginstartlive.startlivecore.livekit.PublishService;
import com.yy.mobile.pluginstartlive.startlivecore.livekit.impl.LiveKitPublishImpl;
import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.LiveConfigServiceImpl;
import com.yy.mobile.pluginstartlive.template.Scene;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.anchor.Publisher;
import com.yymobile.core.CoreRegistry;
import com.yymobile.core.mobilelive.MobileLiveService;
import com.yyproto.outlet.IProtoMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import protocol.server.nano.MeipaiVideoStartLive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnchorLiveViewModuleTest {

    private ActivityController<HostActivity> controller;
    private AnchorLiveViewModule vm;
    private LiveChannelService channel;
    private PublishService publish;
    /**
     * Cast to the implementation so isPrepared can be read; this holds only while the served
     * LiveConfigService is a LiveConfigServiceImpl.
     */
    private LiveConfigServiceImpl config;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        Host.register(RuntimeEnvironment.getApplication());
        LoginUtil.signIn(10001);
        channel = ServiceLocator.getService(LiveChannelService.class);
        publish = ServiceLocator.getService(PublishService.class);
        config = (LiveConfigServiceImpl) ServiceLocator.getService(LiveConfigService.class);
        // The served config is one instance for the whole run: unprepare it so this view model must prepare it.
        Field prepared = LiveConfigServiceImpl.class.getDeclaredField("isPrepared");
        prepared.setAccessible(true);
        // Written by reflection because the property's setter is private.
        prepared.setBoolean(config, false);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // Scoped to the activity, so each later lookup with the same activity returns this same
        // instance.
        vm = ViewModelProviders.of(controller.get()).get(AnchorLiveViewModule.class);
    }

    @After
    public void tearDown() {
        // A test that already destroyed the activity nulls controller, so it is not destroyed
        // twice.
        if (controller != null) {
            controller.destroy();
        }
        // The preview some tests start is stopped, and the RxJava hooks are reset so a swapped
        // computation scheduler does not leak into later tests.
        Publisher.getInstance().getCamera().stopPreview();
        RxJavaPlugins.reset();
    }

    private void join() {
        // test() subscribes so the Completable runs; its outcome is not asserted, only that the
        // live SDK holds a channel once the looper drains.
        channel.joinChannel(88888, 88888).test();
        shadowOf(getMainLooper()).idle();
        assertNotNull(YLKLive.instance().getChannel());
    }

    private void send(Object broadcast) {
        // The drain lets anything the broadcast posts to the main thread run before the test
        // asserts.
        CoreRegistry.getProtocolCenter().broadcast(broadcast);
        shadowOf(getMainLooper()).idle();
    }

    private static MeipaiVideoStartLive.StopLivingRsp stop(int result, String reason, long actid) {
        MeipaiVideoStartLive.StopLivingRsp stop = new MeipaiVideoStartLive.StopLivingRsp();
        stop.result = result;
        stop.reason = reason;
        stop.actid = actid;
        return stop;
    }

    @Test
    public void factoryRegisteredByHostServesOneInstanceOfEachService() {
        // Each interface is paired by position with the instance the factory proxy hands out, and
        // both ServiceLocator and CoreRegistry must return exactly that object, so the two lookups
        // share one instance per service.
        Class<?>[] services = {MobileLiveService.class, LiveRoomService.class, LiveChannelService.class,
                LiveConfigService.class, AuthService.class, PublishService.class, VideoDecorationService.class,
                LianmaiService.class};
        Object[] impls = {pluginstartlive$$$DartsFactory$$$proxy.getMeipaiMobileLiveCoreImplInstance(),
                pluginstartlive$$$DartsFactory$$$proxy.getYYChannelCoreImplInstance(),
                pluginstartlive$$$DartsFactory$$$proxy.getAnchorLiveServiceImplInstance(),
                pluginstartlive$$$DartsFactory$$$proxy.getLiveConfigServiceImplInstance(),
                pluginstartlive$$$DartsFactory$$$proxy.getAuthServiceImplInstance(),
                pluginstartlive$$$DartsFactory$$$proxy.getLiveKitPublishImplInstance(),
                pluginstartlive$$$DartsFactory$$$proxy.getVideoDecorationServiceImplInstance(),
                pluginstartlive$$$DartsFactory$$$proxy.getLianmaiServiceImplInstance()};
        for (int i = 0; i < services.length; i++) {
            assertSame(services[i].getName(), impls[i], ServiceLocator.getService(services[i]));
            assertSame(services[i].getName(), impls[i], CoreRegistry.getCore(services[i]));
        }
        // Host registers no ErrorInterceptor, so the lookup gives null rather than throwing.
        assertNull(ServiceLocator.getService(ErrorInterceptor.class));
    }

    @Test
    public void viewModelOfAnActivityPreparesConfigAndStartsInPreview() {
        // setUp cleared the flag, so true here shows that obtaining the view model prepared the
        // config.
        assertTrue(config.isPrepared());
        assertEquals(Scene.Preview, vm.getScene().getValue());
    }

    @Test
    public void stopForCurrentActidLeavesChannelKeepsSessionTakesScreenshot() {
        join();
        // A running camera preview lets a screenshot be taken when the live ends; the timeout test
        // below runs without one.
        Publisher.getInstance().getCamera().startPreview(null);
        long actid = channel.getChannelInfo().getActid();
        // A stop for another live, here actid + 1, is ignored: the SDK channel stays joined and
        // the scene stays Preview.
        send(stop(0, null, actid + 1));
        assertNotNull(YLKLive.instance().getChannel());
        assertEquals(Scene.Preview, vm.getScene().getValue());

        // Result 0 with the current actid ends the live: the SDK channel is left, the session
        // stays joined, a screenshot is kept, the scene becomes LiveEnd, and the sent reason is
        // not recorded.
        send(stop(0, "主播结束直播", actid));
        assertNull(YLKLive.instance().getChannel());
        assertTrue(IProtoMgr.instance().getSess().isJoined());
        assertNotNull(vm.getScreenShot());
        assertEquals(Scene.LiveEnd, vm.getScene().getValue());
        assertNull(vm.getEndLiveReason());
    }

    @Test
    public void stopWithErrorRecordsReasonAndWithoutPreviewGivesUpScreenshotAfterOneSecond() {
        // The screenshot timeout now advances only when the test moves this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        join();
        // A non-zero result, here 7, records the reason and still leaves the live channel at once,
        // before the scene changes.
        send(stop(7, "违规内容", channel.getChannelInfo().getActid()));
        assertNull(YLKLive.instance().getChannel());
        assertEquals("违规内容", vm.getEndLiveReason());
        // At 999 ms the timeout has not fired and the scene is still Preview; one more millisecond
        // reaches 1000 ms, the scene turns LiveEnd, and with no preview there is no screenshot.
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals(Scene.Preview, vm.getScene().getValue());

        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals(Scene.LiveEnd, vm.getScene().getValue());
        assertNull(vm.getScreenShot());
    }

    @Test
    public void publishReportingFalseEndsLiveAndLeavesSessionTrueEndsNothing() {
        join();
        Publisher.getInstance().getCamera().startPreview(null);
        // A successful publish ends nothing: the channel stays joined and the scene stays Preview.
        publish.publish().test().assertComplete();
        shadowOf(getMainLooper()).idle();
        assertNotNull(YLKLive.instance().getChannel());
        assertEquals(Scene.Preview, vm.getScene().getValue());

        Publisher.getInstance().setPublishFailure(3, "推流失败");
        // With a failure set on the Publisher, publish errors with PublishError; the view model
        // then leaves the live channel and also the session, unlike a stop broadcast, and shows
        // LiveEnd.
        publish.publish().test().assertError(LiveKitPublishImpl.PublishError.class);
        shadowOf(getMainLooper()).idle();
        assertNull(YLKLive.instance().getChannel());
        assertFalse(IProtoMgr.instance().getSess().isJoined());
        assertEquals(Scene.LiveEnd, vm.getScene().getValue());
    }

    @Test
    public void popWinNotifySetsPunishNotify() {
        MeipaiVideoStartLive.PopWinNotify notify = new MeipaiVideoStartLive.PopWinNotify();
        notify.msg = "直播内容违规，请整改";
        send(notify);
        // The notify's msg becomes the punish notify value unchanged.
        assertEquals("直播内容违规，请整改", vm.getPunishNotify().getValue());
    }

    @Test
    public void onClearedClearsChannelRemovesObserverReleasesRoomAndIgnoresLaterBroadcasts() {
        join();
        Publisher.getInstance().getCamera().startPreview(null);
        publish.publish().test().assertComplete();
        // Counted while the view model is subscribed, so the drop of exactly one below shows
        // onCleared removed its own observer.
        int observers = publish.getPublishObservable().countObservers();
        controller.destroy();
        // Nulled so tearDown does not destroy the activity a second time.
        controller = null;
        shadowOf(getMainLooper()).idle();
        // Clearing the view model forgets the channel info, stops publishing and releases the
        // room, which leaves both the live channel and the session.
        assertNull(channel.getChannelInfo());
        assertEquals(observers - 1, publish.getPublishObservable().countObservers());
        assertFalse(Publisher.getInstance().isPublishing());
        assertNull(YLKLive.instance().getChannel());
        assertFalse(IProtoMgr.instance().getSess().isJoined());

        MeipaiVideoStartLive.PopWinNotify notify = new MeipaiVideoStartLive.PopWinNotify();
        notify.msg = "警告";
        send(notify);
        // After clearing, even a stop with a non-zero result changes nothing: the punish notify
        // and end reason stay null and the scene stays Preview.
        send(stop(1, "结束", 0));
        assertNull(vm.getPunishNotify().getValue());
        assertNull(vm.getEndLiveReason());
        assertEquals(Scene.Preview, vm.getScene().getValue());
    }
}
