/*
 * Runs the demo anchor activity once under Robolectric and records what it shows. The test signs
 * in through LoginUtil, builds an intent whose channel_sid and channel_ssid extras come from
 * system properties, drives the activity to the resumed state with setup(), drains the main looper
 * and hands the activity to Screen.show. When the publish property is set, it clicks the publish
 * button, drains again and records a second screen.
 */
package com.yy.mobile.pluginstartlive.example;

import android.content.Intent;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.demoanchor.MobileLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the demo anchor screen under Robolectric, signed in as -Duid, on the channel
 * -Dsid/-Dssid; with -Dpublish=true it taps the publish button once. Prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoScreenStart {

    @Test
    public void start() throws Exception {
        // Long.getLong falls back to 10001 when -Duid is absent or not a number; sid and ssid both
        // fall back to 88888 the same way.
        LoginUtil.signIn(Long.getLong("uid", 10001L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileLiveActivity.class)
                .putExtra("channel_sid", Long.getLong("sid", 88888L))
                .putExtra("channel_ssid", Long.getLong("ssid", 88888L));
        ActivityController<MobileLiveActivity> controller =
                Robolectric.buildActivity(MobileLiveActivity.class, intent).setup();
        // Idling runs the work posted to the main thread during setup, so the dump and screenshot
        // see the settled screen.
        shadowOf(getMainLooper()).idle();
        Screen.show(controller.get(), "demo-screen");
        // Boolean.getBoolean is true only when the property equals "true", ignoring case; any
        // other value skips the publish step.
        if (Boolean.getBoolean("publish")) {
            // findViewById returns null when the screen has no such view, and the click then
            // throws a NullPointerException.
            controller.get().findViewById(com.yy.mobile.pluginstartlive.R.id.publish_button).performClick();
            shadowOf(getMainLooper()).idle();
            Screen.show(controller.get(), "demo-screen-publishing");
        }
    }
}
