// Stand-in for the live SDK's service channel (no protocol server here): a local stand-in server answers each request synchronously.
package com.yy.yylivekit.services;

import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.services.core.MarshalContainer;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Uint32;
import com.yy.yylivekit.services.core.UnmarshalContainer;
import com.yy.yylivekit.services.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class Service {

    public interface Operation {
        enum PackType { Normal }

        int serviceType();

        int serviceNumber();

        int jobNumber();

        Channel channel();

        PackType type();

        void packRequest(Pack pack);

        void processResponse(int jobId, Unpack unpack);
    }

    private static final Service INSTANCE = new Service();

    private boolean failPending;
    private int failCode;
    private String failMessage;

    public static Service instance() {
        return INSTANCE;
    }

    public void launch(Operation op) {
        Pack request = new Pack();
        op.packRequest(request);
        Pack reply = new Pack();
        int jobId = answer(new Unpack(request.toBytes()), reply);
        op.processResponse(jobId, new Unpack(reply.toBytes()));
    }

    /**
     * Test/run hook: the next prepare request is answered on job 2 with this code, top 0, and
     * "message_anchor" = messageAnchor when it is not null. Used once.
     */
    public synchronized void failNextPrepare(int code, String messageAnchor) {
        failPending = true;
        failCode = code;
        failMessage = messageAnchor;
    }

    // The stand-in server: reads token, uid and the parameter map, writes the reply, returns its job id.
    private int answer(Unpack request, Pack reply) {
        request.popString();
        long uid = request.popLong();
        Map<String, String> params = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(request, params);

        synchronized (this) {
            if (failPending) {
                failPending = false;
                Map<String, String> extra = new HashMap<>();
                if (failMessage != null) {
                    extra.put("message_anchor", failMessage);
                }
                reply.push(new Uint32(failCode)).push(new Uint32(0));
                MarshalContainer.marshalMapStringString(reply, extra);
                return 2;
            }
        }

        String bindingChannel = params.get("binding_ch");
        if (bindingChannel != null) {
            reply.push(new Uint32(0)).push(new Uint32(Long.parseLong(bindingChannel)));
            MarshalContainer.marshalMapStringString(reply, new HashMap<String, String>());
            return 2;
        }
        Map<Uint32, String> uids = new HashMap<>();
        uids.put(new Uint32(uid), "");
        MarshalContainer.marshalMapUint32String(reply, uids);
        MarshalContainer.marshalMapStringString(reply, new HashMap<String, String>());
        return 1;
    }
}
