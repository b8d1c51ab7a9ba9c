/*
 * Robolectric tests of ComponentTemplateRegistry and of the host's scene flow. Each test clears
 * shared SDK state with StandIns.reset, registers Host and signs in, then builds a HostActivity
 * for channel 88888/99 and drains the main looper. The tests check three things: the registry
 * places each container's components into their layout slots; ShowChannelComponent redraws
 * whenever the shared ChannelInfo2 changes, even from another thread; and the host swaps the
 * preview, live and end containers as the live starts and a stop broadcast arrives.
 */
package com.duowan.mobile.entlive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.duowan.mobile.entlive.domain.ComponentConfig;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.R;
import com.yy.mobile.pluginstartlive.StandIns;
import com.yy.mobile.pluginstartlive.component.SecondMicVideoComponent;
import com.yy.mobile.pluginstartlive.component.ShowChannelComponent;
import com.yy.mobile.pluginstartlive.component.StartLiveComponent;
import com.yy.mobile.pluginstartlive.example.Host;
import com.yy.mobile.pluginstartlive.example.HostActivity;
import com.yy.mobile.pluginstartlive.startlivecore.ChannelInfo2;
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService;
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator;
import com.yy.mobile.pluginstartlive.template.config.LiveFormalConfig;
import com.yy.mobile.pluginstartlive.template.container.LiveEndComponentContainer;
import com.yy.mobile.pluginstartlive.template.container.LiveFormalComponentContainer;
import com.yy.mobile.pluginstartlive.template.container.LivePreviewComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.TemplateComponent;
import com.yymobile.core.CoreRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import protocol.server.nano.MeipaiVideoStartLive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentTemplateRegistryTest {

    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    @Before
    public void setUp() {
        StandIns.reset();
        Host.register(RuntimeEnvironment.getApplication());
        LoginUtil.signIn(10001);
        // The extras carry the channel ids the host reads; setup() takes the activity through its
        // full startup before the looper is drained.
        controller = Robolectric.buildActivity(HostActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HostActivity.class).putExtra("channel_sid", 88888L).putExtra("channel_ssid", 99L)).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Attaches the container with commitNow so its view exists at once, then places components
     * into the container's child fragment manager, keyed by the container class; each call
     * replaces the container attached before.
     */
    private List<TemplateComponent> place(ComponentTemplateRegistry registry, Fragment container, ComponentConfig config) {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, container).commitNow();
        return registry.placeComponents(container.getChildFragmentManager(), container.getClass(), config);
    }

    @Test
    public void placesEachContainersComponentsInTheirSlots() {
        // A fresh registry whose mappings are registered before any config is built or component
        // placed.
        ComponentTemplateRegistry registry = new ComponentTemplateRegistry();
        registry.registerComponentMappings();
        Fragment preview = new LivePreviewComponentContainer();
        List<TemplateComponent> placed = place(registry, preview, registry.newConfig(LivePreviewComponentContainer.class));
        assertEquals(1, placed.size());
        assertTrue(placed.get(0) instanceof StartLiveComponent);
        // The component's view must sit directly inside the preview layout's fl_start_live slot,
        // checked through its parent view.
        assertEquals(preview.getView().findViewById(R.id.fl_start_live), placed.get(0).getView().getParent());

        // newConfig returns the config type matching the container; for the live container it is a
        // LiveFormalConfig, which can carry extra arguments.
        LiveFormalConfig config = (LiveFormalConfig) registry.newConfig(LiveFormalComponentContainer.class);
        Bundle extra = new Bundle();
        extra.putString("mic", "second");
        config.setExtraArguments(extra);
        placed = place(registry, new LiveFormalComponentContainer(), config);
        assertEquals(1, placed.size());
        assertTrue(placed.get(0) instanceof SecondMicVideoComponent);
        // The component takes its slot's id as its own id, and the Bundle set on the config
        // reaches it as its arguments, so "mic" reads back "second".
        assertEquals(R.id.fl_second_mic_video, placed.get(0).getId());
        assertEquals("second", placed.get(0).getArguments().getString("mic"));

        // No components are mapped to the end container, so placing yields an empty list rather
        // than failing.
        assertEquals(0, place(registry, new LiveEndComponentContainer(), registry.newConfig(LiveEndComponentContainer.class)).size());
    }

    @Test
    public void showChannelComponentFollowsTheChannel() throws Exception {
        // Set on the served LiveChannelService, where the component is expected to find the
        // channel.
        final ChannelInfo2 info = new ChannelInfo2(12345, 1);
        ServiceLocator.getService(LiveChannelService.class).setChannelInfo(info);
        ShowChannelComponentTemplate template = new ShowChannelComponentTemplate();
        TemplateComponent component = template.createFragment(template.buildArguments(null));
        assertTrue(component instanceof ShowChannelComponent);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, component).commitNow();
        TextView text = (TextView) component.getView();
        // The text shows the top id, 12345, and not the sub id 1.
        assertEquals("频道号:12345", text.getText().toString());
        info.update(67890, 2);
        // The text changed at once, with no looper drain, because the update happened on the main
        // thread and on the very object the component watches.
        assertEquals("频道号:67890", text.getText().toString());
        // from another thread the text changes on the main looper
        Thread thread = new Thread(() -> info.update(24680, 3));
        thread.start();
        thread.join();
        // The worker thread's update is posted rather than applied, so without this drain the text
        // would still read 67890.
        shadowOf(getMainLooper()).idle();
        assertEquals("频道号:24680", text.getText().toString());
    }

    @Test
    public void hostShowsPreviewThenLiveThenEnd() throws Exception {
        // The host opens in preview, with the StartLiveComponent in its fl_start_live slot.
        assertTrue(activity.container instanceof LivePreviewComponentContainer);
        Fragment start = activity.container.getChildFragmentManager().findFragmentById(R.id.fl_start_live);
        assertTrue(start instanceof StartLiveComponent);
        // The user was signed in during setUp, so the click goes live once the looper drains, and
        // the second-mic slot then holds SecondMicVideoComponent.
        start.getView().performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.container instanceof LiveFormalComponentContainer);
        assertTrue(activity.container.getChildFragmentManager().findFragmentById(R.id.fl_second_mic_video)
                instanceof SecondMicVideoComponent);

        MeipaiVideoStartLive.StopLivingRsp stop = new MeipaiVideoStartLive.StopLivingRsp();
        // A stop is matched by actid, so it is taken from the served channel info to refer to the
        // current live.
        stop.actid = ServiceLocator.getService(LiveChannelService.class).getChannelInfo().getActid();
        CoreRegistry.getProtocolCenter().broadcast(stop);
        // the screenshot's 1 s timeout runs on RxJava's computation scheduler, in real time
        for (int i = 0; i < 50 && !(activity.container instanceof LiveEndComponentContainer); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.container instanceof LiveEndComponentContainer);
    }
}
