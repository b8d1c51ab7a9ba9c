/*
 * Builds the request that prepares a live broadcast and turns the server's replies into callbacks.
 * packRequest writes the token, the anchor's uid and a string map gathered from device, time,
 * channel, anchor and location helpers. processResponse sends job 2 replies to the start handler,
 * which reports either a ready channel or a failure with a message. Replies for every other job go
 * to the uid handler, which reports a uid list. All results go to the StartLiveCallback passed to
 * the constructor.
 */
package com.yy.mobile.pluginstartlive.startlivecore.yyimpl;

import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.yy.mobile.pluginstartlive.demoanchor.DemoServiceType;
import com.yy.mobile.pluginstartlive.demoanchor.DemoAnchor;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.services.Service;
import com.yy.yylivekit.services.core.MarshalContainer;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Uint32;
import com.yy.yylivekit.services.core.UnmarshalContainer;
import com.yy.yylivekit.services.core.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpPrepareLive implements Service.Operation {
    /**
     * Maps a carrier name to the code listed in the comment below. With the fixed name here it
     * always returns "2"; any unmapped name would give "4".
     */
    private String ispType() {
        // 运营商类型:
        // 1 中国移动
        // 2 中国联通
        // 3 中国电信
        // 4 其他
        Map<String, String> mapIsp = new HashMap<String, String>() {{
            put("CMCC", "1");
            put("UNICOM", "2");
            put("CTL", "3");
        }};

        String sim1Mnc = "UNICOM";
        String isp = mapIsp.get(sim1Mnc);
        return isp != null ? isp : "4";
    }

    private String netType() {
        return "2";
    }

    @Override
    public int serviceType() {
        return DemoServiceType.INSTANCE.getServiceType();
    }

    @Override
    public int serviceNumber() {
        return 9000;
    }

    @Override
    public int jobNumber() {
        return 1;
    }

    @Override
    public Channel channel() {
        return channel;
    }

    private String token = "";

    private OpPrepareLive setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public PackType type() {
        return PackType.Normal;
    }

    @Override
    public void packRequest(Pack pack) {
        // The order token, uid, then map is the wire layout and must match what the server reads.
        pack.push(token)
            .push(anchorInfo.uid);
        MarshalContainer.marshalMapStringString(pack, buildParams());
    }

    /**
     * Each helper adds its own keys; the "imei" in putAnchorExtra goes inside the anchorExtra
     * JSON, not into this top-level map.
     */
    private Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        putDeviceParams(map);
        putTimestamp(map);
        putBindingChannel(map);
        putLoginType(map);
        putAnchorExtra(map);
        putLocationParams(map);
        map.put("mobileLiveReplay", "true");
        map.put("ow", "1");
        map.put("videoQuality", videoQualityString());
        map.put("continue_flag", "0");
        map.put("enable_location", "0");
        return map;
    }

    private String videoQualityString(){
        return String.valueOf(videoQuality);
    }

    private void putDeviceParams(Map<String, String> map) {
        map.put("imei", "");
        map.put("mac", "");
        map.put("osVersionExpired", "0");
    }

    private void putLocationParams(Map<String, String> map) {
        map.put("country", anchorInfo.country);
        map.put("province", anchorInfo.province);
        map.put("city", anchorInfo.city);
        map.put("department", anchorInfo.department);
        // Coordinates are sent only when the LBS code is 666; any other code sends empty strings,
        // while the code and message are sent either way.
        if (anchorInfo.lbsErrorCode == 666) {
            map.put("longitude", String.valueOf(anchorInfo.longitude));
            map.put("latitude", String.valueOf(anchorInfo.latitude));
        } else {
            map.put("longitude", "");
            map.put("latitude", "");
        }
        map.put("LBSErrorCode", String.valueOf(anchorInfo.lbsErrorCode));
        // String.valueOf turns a null message into the text "null" instead of an empty value.
        map.put("LBSErrorMsg", String.valueOf(anchorInfo.lbsErrorMsg));
    }

    private void putAnchorExtra(Map<String, String> map) {
        Map<String, String> anchorExtraMap = new HashMap<String, String>() {{
            put("os", "android");
            put("manufacturer", Build.MANUFACTURER);
            put("model", Build.MODEL);
            put("osVersion", Build.VERSION.RELEASE);
            put("yyVersion", "7.18.28-mp-SNAPSHOT");
            put("ispType", ispType());
            put("netType", netType());
            put("channelId", "Internal_Demo");
            put("imei", "");
        }};
        // The anchor details travel as one JSON string under "anchorExtra", not as separate keys.
        String anchorExtra = new Gson().toJson(anchorExtraMap, Map.class);
        map.put("anchorExtra", anchorExtra);
    }

    private void putLoginType(Map<String, String> map){
        map.put("loginType", "0");
    }

    private void putTimestamp(Map<String, String> map) {
        // This is time since boot, not wall-clock time, so values are only comparable within one
        // device boot.
        map.put("timestamp", String.valueOf(SystemClock.elapsedRealtime()));
    }

    private void putBindingChannel(Map<String, String> map) {
        // With no channel the "binding_ch" key is left out entirely; otherwise it carries the top
        // channel id.
        if (channel != null) {
            map.put("binding_ch", String.valueOf(channel.top));
        }
    }

    @Override
    public void processResponse(int jobId, Unpack unpack) {
        // Any job other than 2, including the job 1 this operation declares, is parsed as a uid
        // list.
        if (jobId == 2) {
            handleStartResponse(unpack);
        } else {
            handleUidResponse(unpack);
        }
    }

    private void handleUidResponse(Unpack unpack) {
        // Both maps are read in the order they were packed, but only the first map's keys are
        // passed on. They come from a HashMap key set, so the uid order is not the server's order
        // and duplicate keys collapse to one.
        Map<Uint32, String> map = new HashMap<>();
        UnmarshalContainer.unmarshalMapUint32String(unpack, map);

        Map<String, String> extraResponse = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(unpack, extraResponse);

        List<Long> uids = new ArrayList<>();
        for (Uint32 uid : map.keySet()) {
            uids.add(uid.longValue());
        }
        callback.onUidsReceived(uids);
    }

    private void handleStartResponse(Unpack unpack) {
        // Reads the code, then the top channel id, then the string map, in that wire order.
        int code = unpack.popUint32().intValue();
        long topCid = unpack.popUint32().longValue();
        Map<String, String> map = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(unpack, map);
        // Any nonzero code is a failure, and unknown codes fall back to entry 1, so code 9 gives
        // Unknown with the generic text. A non-empty "message_anchor" from the server replaces the
        // built-in text; code 3 without one gives LiveForbidden and "禁止开播".
        if (code != 0) {
            SparseArray<Object[]> array = new SparseArray<Object[]>() {{
                put(1, new Object[]{Failure.Unknown, "发生了未知错误"});
                put(2, new Object[]{Failure.PhoneNumberNotBounded, "请先绑定手机号"});
                put(3, new Object[]{Failure.LiveForbidden, "禁止开播"});
                put(4, new Object[]{Failure.CouldNotAcquireLiveChannel, "开播频道处理失败"});
                put(5, new Object[]{Failure.VideoForbidden, "视频开播被禁止"});
                put(6, new Object[]{Failure.TitleForbidden, "标题包含违规内容"});
                put(7, new Object[]{Failure.AuditRequired, "实名认证后才可以开播"});
                put(8, new Object[]{Failure.Auditing, "实名认证审核中"});
                put(200, new Object[]{Failure.Unknown, "发生了未知错误"});
            }};
            Object[] items = array.get(code);
            if (items == null) {
                items = array.get(1);
            }
            Failure failure = (Failure) items[0];
            String message = map.get("message_anchor");
            if (message == null || message.isEmpty()) {
                message = (String) items[1];
            }
            callback.onPrepareFailed(failure, message);
            return;
        }
        // On success the top channel id serves as both ids of the new Channel.
        callback.onChannelReady(new Channel(topCid, topCid));
    }

    public enum Failure {
        PhoneNumberNotBounded,
        CouldNotAcquireLiveChannel,
        LiveForbidden,
        VideoForbidden,
        TitleForbidden,
        AuditRequired,
        Auditing,
        Unknown
    }

    public interface StartLiveCallback {
        /**
         * 开播频道准备好了
         */
        void onChannelReady(Channel channel);

        /**
         * 收到uid列表
         */
        void onUidsReceived(List<Long> uids);

        /**
         * 准备失败
         */
        void onPrepareFailed(Failure failure, String message);
    }

    /**
     * Set once in the constructor. channel may be null, which only drops the binding key;
     * anchorInfo is read for the uid and location on every packRequest; videoQuality is sent as a
     * decimal string.
     */
    private final Channel channel;
    private final DemoAnchor.AnchorInfo anchorInfo;
    private final StartLiveCallback callback;
    private final int videoQuality;

    public OpPrepareLive(int videoQuality, Channel channel, DemoAnchor.AnchorInfo anchorInfo, StartLiveCallback callback) {
        this.videoQuality = videoQuality;
        this.channel = channel;
        this.anchorInfo = anchorInfo;
        this.callback = callback;
    }
}
