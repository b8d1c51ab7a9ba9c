/*
 * Joins and leaves a live channel through the proto session and reports the outcome to a
 * SessionListener. join records the ids, marks the state Pending, sends the join request,
 * registers a main-looper handler for session events and arms a ten-second timeout. A successful
 * join result cancels that timeout, adds a second handler for kick notices and moves to Joined. A
 * failed result, a kick notice or an explicit leave unregisters both handlers, leaves the session
 * and returns to Idle. The codes sent to the listener are 1 for a rejected join, 12 for a kick and
 * 13 for a timeout.
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.yy.mobile.YYHandler;
import com.yy.mobile.YYHandlerMgr;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.log.YLKLog;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.ISession;
import com.yyproto.outlet.SessEvent;

public class LiveSessionManager {

    public interface SessionListener {
        void onJoinSuccess(long rootChannel, long subChannel);

        void onError(int code, String msg);

        void onKicked(int code, String msg);
    }

    private static final String TAG = "LiveSessionManager";
    private final YYHandlerMgr handlerMgr = YYHandlerMgr.instance();
    private YYHandler sessionMonitor;
    private YYHandler kickMonitor;
    private final ISession session;
    private final SessionListener listener;

    /**
     * Ids of the last requested join, kept so that a multi-client kick can rejoin the same
     * channel.
     */
    private long rootSid;
    private long subSid;
    /**
     * Bumped on each join so that a timeout scheduled by an earlier attempt can tell it is stale;
     * the first join runs with 2.
     */
    private int joinSeq = 1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the latest attempt's task is kept here, so only that one is cancelled on success; older
     * ones still run but fail the sequence check.
     */
    private Runnable timeoutTask;
    public LiveSessionManager(SessionListener listener) {
        session = IProtoMgr.instance().getSess();
        this.listener = listener;
    }

    public void join(long rootSid, long subSid, byte[] kickContext) {
        this.rootSid = rootSid;
        this.subSid = subSid;
        this.state = YLKLive.State.Pending;

        // Extra join data is sent only when rejoining after a multi-client kick: key 1 carries the
        // kick context and key 2 the bytes of the string "1". A plain join sends null.
        SparseArray<byte[]> ext = null;
        if (null != kickContext) {
            ext = new SparseArray<>();
            ext.put(1, kickContext);
            String group = "1";
            ext.put(2, group.getBytes());
        }
        byte[] tag = "app_join".getBytes();
        session.join(rootSid, subSid, ext, tag);
        // Added after the join request is sent; if a monitor already exists, as on a rejoin, the
        // existing one is kept.
        addSessionMonitor();

        joinSeq++;
        final int seq = joinSeq;
        // reports a timeout only if this join attempt is still pending
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (state == YLKLive.State.Pending) {
                    if (joinSeq == seq) {
                        onTimeout();
                    }
                }
            }
        };
        // Runs on the main looper, where the session handlers also run.
        mainHandler.postDelayed(timeoutTask, 10000);
    }

    public void leave() {
        // Removes the kick handler first, then revokes the session watch, then leaves; calling it
        // from inside either handler also drops that handler.
        removeKickMonitor();
        removeSessionMonitor();
        session.leave();
        state = YLKLive.State.Idle;
    }

    private void onTimeout() {
        listener.onError(13, "直播间处理超时");
    }

    private void addSessionMonitor() {
        // Guards against registering a second session handler. A rejoin from the multi-kick
        // handler reaches this branch and keeps the current handler.
        if (sessionMonitor != null) {
            Log.e("sessMgr", "session watch error");
            return;
        }
        sessionMonitor = new YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 20001)
            public void onJoin(SessEvent.ETSessJoinRes msg) {
                // Success needs both the flag and error id 200; any other combination takes the
                // failure branch.
                if (msg.mSuccess && msg.mErrId == 200) {
                    mainHandler.removeCallbacks(timeoutTask);
                    addKickMonitor();
                    // The listener is told before the state becomes Joined, so during
                    // onJoinSuccess the state still reads Pending.
                    listener.onJoinSuccess(msg.mRootSid, msg.mSubSid);
                    state = YLKLive.State.Joined;
                    YLKLog.i(TAG, "addSessionMessagesMonitorIfNeeded onJoin mSuccess:");
                } else {
                    // Ids below the table length pick their fixed text: for example, id 12 selects
                    // the entry ending in (12). Id 200 with the flag false falls back to the
                    // generic text with (200) appended.
                    String error = "未知错误" + "(" + msg.mErrId + ")";
                    if (msg.mErrId < errorMessages.length) {
                        error = errorMessages[(int) msg.mErrId];
                    }
                    // leave runs before the listener is called, so the handlers are already
                    // unregistered when onError arrives. The pending timeout is not removed, but
                    // it finds the state Idle and does nothing.
                    leave();
                    listener.onError(1, error);
                    state = YLKLive.State.Idle;
                    YLKLog.i(TAG, "addSessionMessagesMonitorIfNeeded onJoin Failures:");
                }
            }

            @MessageHandler(message = 20017)
            public void onChannelAlreadyJoinedByOtherClient(SessEvent.ETSessMultiKick event) {
                // Resets to Idle and rejoins the same ids with the kick context from the event.
                // join sets Pending again and starts a new timeout whose newer sequence supersedes
                // the first one.
                state = YLKLive.State.Idle;
                join(rootSid, subSid, event.mKickContext);
            }
        };
        YLKLog.i(TAG, "addSessionMessagesMonitorIfNeeded handlerMgr:" + handlerMgr.hashCode());
        YLKLog.i(TAG,
                 "addSessionMessagesMonitorIfNeeded sessionMessageMonitor:" + sessionMonitor.hashCode());
        handlerMgr.add(sessionMonitor);
        session.watch(handlerMgr);
    }

    private void removeSessionMonitor() {
        // Stops the session from delivering to the manager before removing the handler from it.
        session.revoke(handlerMgr);

        handlerMgr.remove(sessionMonitor);
        sessionMonitor = null;
    }

    private void addKickMonitor() {
        // Added only to the manager the session already watches; no separate watch call is made
        // here.
        kickMonitor = new YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 20018)
            public void onNotifyBeingKickedOutFromChannel(SessEvent.ETSessMultiKickNtf info) {
                String reason = new String(info.mReason);
                YLKLog.w(TAG, "YLKLive#join onNotifyBeingKickedOutFromChannel --"
                                  + "  topSid: " + info.getTopSid()
                                  + " toCh: " + info.mSid
                                  + " reason: " + reason);

                // Leaves first, so both handlers are gone and the state is Idle before onKicked
                // reports code 12 with the uid, the source and target channel ids and the reason
                // text.
                leave();
                listener.onKicked(12, "uid: " + info.mUid
                        + "\nfromCid: " + info.mSid
                        + "\ntoCid: " + info.mToCh
                        + "\nreason: " + reason
                        + "\n通过其他客户端进入频道");
            }
        };

        handlerMgr.add(kickMonitor);
    }

    private void removeKickMonitor() {
        handlerMgr.remove(kickMonitor);
        kickMonitor = null;
    }

    /**
     * Idle until join, then Pending until a join result, a leave or a multi-kick reset; Joined
     * only after a successful result. The timeout itself does not change it.
     */
    private YLKLive.State state = YLKLive.State.Idle;

    /**
     * Rejection texts indexed by join error id, 0 through 26; each entry ends with its own index
     * in parentheses.
     */
    private static final String[] errorMessages = {
            "频道内用户被踢出频道了(0)",
            "此用户被禁止进入此频道(1)",
            "此用户所属IP被禁止进入此频道(2)",
            "此用户所属设备被禁止进入此频道(3)",
            "未知(4)",
            "禁止非示例公司用户进入公司频道(5)",
            "频道业务失败， 目标频道需要密码(6)",
            "频道业务失败， 多端同时在频道互踢(7)",
            "未知(8)",
            "未知(9)",
            "频道业务失败, 频道人数达到上限(10)",
            "频道业务失败, 进频道拥塞, 同时进频道人数太多(11)",
            "频道业务失败, 频道不存在(12)",
            "频道业务失败, 目标频道被冻结(13)",
            "频道业务失败, 目标频道被锁了(14)",
            "频道业务失败, 目标频道短号被回收(15)",
            "频道业务失败, 目标频道被锁了(16)",
            "频道业务失败, 子频道人数满了(17)",
            "频道业务失败, 子频道权限不满足(18)",
            "频道业务失败, 目标频道不允许游客进入(19)",
            "频道业务失败, 目标频道权限要求VIP用户(20)",
            "频道业务失败, 目标频道收费， 用户不满足要求(21)",
            "频道业务失败, 目标频道要求特定的app才能进入， 用户不满足条件(22)",
            "AppToken验证失败(23)",
            "未知（24）",
            "未知（25）",
            "新临时频道30.8-30.9亿，只容许OW进入(26)",
    };
}
