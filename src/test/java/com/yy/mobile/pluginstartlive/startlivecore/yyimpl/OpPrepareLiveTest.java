/*
 * Tests OpPrepareLive's wire format both ways. packRequest output is read back field by field with
 * Unpack, and replies built with Pack and MarshalContainer are fed to processResponse. The test is
 * its own StartLiveCallback and each callback overwrites result, so every assert checks only the
 * latest reply.
 */
package com.yy.mobile.pluginstartlive.startlivecore.yyimpl;

import com.google.gson.Gson;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.pluginstartlive.StandIns;
import com.yy.mobile.pluginstartlive.demoanchor.DemoAnchor;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.services.core.MarshalContainer;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Uint32;
import com.yy.yylivekit.services.core.UnmarshalContainer;
import com.yy.yylivekit.services.core.Unpack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OpPrepareLiveTest implements OpPrepareLive.StartLiveCallback {

    private Object result;
    private DemoAnchor.AnchorInfo anchor;

    @Before
    public void setUp() {
        StandIns.reset();
        LoginUtil.signIn(10001);
        // The callback has to fire before this call returns, or anchor is still null on the next
        // line.
        DemoAnchor.requestAnchorInfo(info -> anchor = info);
        // A nonzero lbsErrorCode sends the location below; setting it to 0 later sends empty
        // strings instead.
        anchor.lbsErrorCode = 666;
        anchor.longitude = 113.5;
        anchor.latitude = 23.25;
    }

    @Override
    public void onChannelReady(Channel channel) {
        result = channel;
    }

    @Override
    public void onUidsReceived(List<Long> uids) {
        result = new HashSet<>(uids);
    }

    @Override
    public void onPrepareFailed(OpPrepareLive.Failure failure, String message) {
        result = failure + ":" + message;
    }

    /**
     * Request layout: a leading string, then the signed-in uid as a long, then a string map, which
     * is returned for the checks.
     */
    private Map<String, String> pack(OpPrepareLive op) {
        Pack pack = new Pack();
        op.packRequest(pack);
        Unpack unpack = new Unpack(pack.toBytes());
        assertEquals("", unpack.popString());
        assertEquals(10001L, unpack.popLong());
        Map<String, String> map = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(unpack, map);
        return map;
    }

    @Test
    public void packsTokenUidAndParameters() {
        Map<String, String> map = pack(new OpPrepareLive(3, new Channel(88888, 7), anchor, this));
        // Only the channel's top id 88888 is sent, as binding_ch; the sub id 7 is not.
        assertEquals("88888", map.get("binding_ch"));
        assertEquals("113.5", map.get("longitude"));
        assertEquals("23.25", map.get("latitude"));
        assertEquals("3", map.get("videoQuality"));
        Map<?, ?> extra = new Gson().fromJson(map.get("anchorExtra"), Map.class);
        assertEquals("android", extra.get("os"));
        assertEquals("2", extra.get("ispType"));

        anchor.lbsErrorCode = 0;
        map = pack(new OpPrepareLive(1, null, anchor, this));
        // A null channel leaves binding_ch out altogether.
        assertFalse(map.containsKey("binding_ch"));
        assertEquals("", map.get("longitude"));
        assertEquals("", map.get("latitude"));
        assertEquals("1", map.get("videoQuality"));
    }

    /**
     * Reply layout for a prepare result: the code and the top id as uint32, then a string map that
     * may hold message_anchor.
     */
    private void reply(int jobId, int code, long top, String messageAnchor) {
        Pack pack = new Pack().push(new Uint32(code)).push(new Uint32(top));
        MarshalContainer.marshalMapStringString(pack, messageAnchor == null
                ? Collections.<String, String>emptyMap() : Collections.singletonMap("message_anchor", messageAnchor));
        new OpPrepareLive(2, null, anchor, this).processResponse(jobId, new Unpack(pack.toBytes()));
    }

    @Test
    public void reportsEachReply() {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so getting that value back shows the
        // uint32 is read unsigned; the channel's sub id equals its top id.
        reply(2, 0, 3000000000L, null);
        assertEquals(new Channel(3000000000L, 3000000000L), result);
        reply(2, 3, 0, null);
        assertEquals("LiveForbidden:禁止开播", result);
        // A message_anchor replaces the default text for code 3.
        reply(2, 3, 0, "今日已被禁播");
        assertEquals("LiveForbidden:今日已被禁播", result);
        // An unlisted code maps to Unknown with the generic text rather than the message given.
        reply(2, 99, 0, "");
        assertEquals("Unknown:发生了未知错误", result);

        Pack pack = new Pack();
        Map<Uint32, String> uids = new HashMap<>();
        uids.put(new Uint32(5L), "");
        uids.put(new Uint32(4000000000L), "");
        MarshalContainer.marshalMapUint32String(pack, uids);
        MarshalContainer.marshalMapStringString(pack, Collections.<String, String>emptyMap());
        // Job id 1 routes the body to the uid list. Only the map's uint32 keys are reported, and
        // 4000000000 is again read unsigned.
        new OpPrepareLive(2, null, anchor, this).processResponse(1, new Unpack(pack.toBytes()));
        assertEquals(new HashSet<>(Arrays.asList(5L, 4000000000L)), result);
    }
}
