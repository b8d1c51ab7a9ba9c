package com.yy.mobile.pluginstartlive.example;

import android.content.Intent;
import android.view.View;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.R;
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService;
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator;
import com.yymobile.core.CoreRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import protocol.server.nano.MeipaiVideoStartLive;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the plug-in in its host under Robolectric, signed in as -Duid, on the channel -Dsid/-Dssid:
 * the preview, a tap on the start button, then the server's stop broadcast for that live. Prints
 * each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHostStart {

    @Test
    public void start() throws Exception {
        Host.register(RuntimeEnvironment.getApplication());
        LoginUtil.signIn(Long.getLong("uid", 10001L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra("channel_sid", Long.getLong("sid", 88888L))
                .putExtra("channel_ssid", Long.getLong("ssid", 88888L));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        Screen.show(activity, "host-preview");

        View startButton = activity.findViewById(R.id.fl_start_live);
        ((android.view.ViewGroup) startButton).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        Screen.show(activity, "host-live");

        MeipaiVideoStartLive.StopLivingRsp stop = new MeipaiVideoStartLive.StopLivingRsp();
        stop.actid = ServiceLocator.getService(LiveChannelService.class).getChannelInfo().getActid();
        stop.reason = "主播结束直播";
        CoreRegistry.getProtocolCenter().broadcast(stop);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(1500); // the screenshot's 1 s timeout runs on RxJava's computation scheduler, in real time
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Screen.show(activity, "host-end");
    }
}
