/*
 * Checks ChannelJoiner with the test class itself as the PrepareResultListener. Both callbacks
 * write the one result field, and each assert reads it right after start(), so these tests expect
 * start() to report before it returns. setUp signs in uid 10001 before every test.
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.StandIns;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.VideoQuality;
import com.yy.yylivekit.services.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelJoinerTest implements ChannelJoiner.PrepareResultListener {

    private String result;

    @Before
    public void setUp() {
        StandIns.reset();
        LoginUtil.signIn(10001);
    }

    @Override
    public void onSuccess(long top, long sub) {
        result = top + "/" + sub;
    }

    @Override
    public void onFailure(String msg) {
        result = msg;
    }

    @Test
    public void preparesTheGivenChannel() {
        new ChannelJoiner(VideoQuality.HD, new Channel(88888, 99), this).start();
        // The sub id 99 is not echoed: the joiner reports the channel's top id 88888 as both ids.
        assertEquals("88888/88888", result);
    }

    @Test
    public void reportsFailures() {
        new ChannelJoiner(VideoQuality.HD, null, this).start();
        assertEquals("当前用户未绑定直播间", result);
        // The next prepare fails with code 5 and a null message, so the expected text comes from
        // the joiner, not from the service.
        Service.instance().failNextPrepare(5, null);
        new ChannelJoiner(VideoQuality.LOW, new Channel(88888, 99), this).start();
        assertEquals("视频开播被禁止", result);
    }
}
