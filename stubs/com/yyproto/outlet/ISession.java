// Stand-in for the channel session and the server behind it (no protocol server here): answers joins and sends kicks to the watchers on the main looper.
package com.yyproto.outlet;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.yy.mobile.YYHandlerMgr;

import java.util.ArrayList;
import java.util.List;

public class ISession {

    private static final int JOIN_RES = 20001;
    private static final int MULTI_KICK_NTF = 20018;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<YYHandlerMgr> watchers = new ArrayList<>();
    private long joinedSid;
    private boolean answering = true;
    private boolean failNextJoin;
    private int nextJoinErrId;

    ISession() {
    }

    public void join(final long sid, final long subSid, SparseArray<byte[]> ext, byte[] tag) {
        joinedSid = sid;
        if (!answering) {
            return;
        }
        final SessEvent.ETSessJoinRes res;
        if (failNextJoin) {
            failNextJoin = false;
            res = new SessEvent.ETSessJoinRes(false, nextJoinErrId, sid, subSid);
        } else {
            res = new SessEvent.ETSessJoinRes(true, 200, sid, subSid);
        }
        post(JOIN_RES, res);
    }

    public void leave() {
        joinedSid = 0;
    }

    public synchronized void watch(YYHandlerMgr mgr) {
        if (mgr != null && !watchers.contains(mgr)) {
            watchers.add(mgr);
        }
    }

    public synchronized void revoke(YYHandlerMgr mgr) {
        watchers.remove(mgr);
    }

    public boolean isJoined() {
        return joinedSid != 0;
    }

    /** The next join is answered with mSuccess=false and this mErrId; later joins succeed again. */
    public void setJoinError(int errId) {
        failNextJoin = true;
        nextJoinErrId = errId;
    }

    /** false: joins get no answer at all. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Sends 20018 (kicked by another client) for the joined channel to the watchers. */
    public void kick(long uid, String reason) {
        long sid = joinedSid;
        post(MULTI_KICK_NTF, new SessEvent.ETSessMultiKickNtf(uid, sid, sid, reason.getBytes(), sid));
    }

    public synchronized void reset() {
        answering = true;
        failNextJoin = false;
        nextJoinErrId = 0;
        joinedSid = 0;
        watchers.clear();
    }

    private void post(final int message, final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<YYHandlerMgr> copy;
                synchronized (ISession.this) {
                    copy = new ArrayList<>(watchers);
                }
                for (YYHandlerMgr mgr : copy) {
                    mgr.deliver(message, event);
                }
            }
        });
    }
}
