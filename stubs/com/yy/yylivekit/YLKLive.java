// Stand-in for the live SDK's channel (no live server here): joins and leaves at once, as a working server would answer.
package com.yy.yylivekit;

import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.LiveEventHandler;

import java.util.ArrayList;
import java.util.List;

public class YLKLive {

    public enum State {
        Idle, Pending, Joined
    }

    private static final YLKLive INSTANCE = new YLKLive();

    private final List<LiveEventHandler> handlers = new ArrayList<>();
    private long uid;
    private Channel channel;
    private State state = State.Idle;
    private boolean failNextJoin;
    private int failureCode;
    private String failureMessage;

    public static YLKLive instance() {
        return INSTANCE;
    }

    public long getUid() {
        return uid;
    }

    /** The joined channel, or null when not joined. */
    public Channel getChannel() {
        return channel;
    }

    public State getState() {
        return state;
    }

    public void addEventHandler(LiveEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeEventHandler(LiveEventHandler handler) {
        handlers.remove(handler);
    }

    public void join(long uid, long top, long sub) {
        state = State.Pending;
        if (failNextJoin) {
            failNextJoin = false;
            state = State.Idle;
            for (LiveEventHandler handler : new ArrayList<>(handlers)) {
                handler.onJoinFailed(failureCode, failureMessage);
            }
            return;
        }
        this.uid = uid;
        channel = new Channel(top, sub);
        state = State.Joined;
        for (LiveEventHandler handler : new ArrayList<>(handlers)) {
            handler.onJoinSuccess(new Channel(top, sub));
        }
    }

    public void leave() {
        channel = null;
        state = State.Idle;
        for (LiveEventHandler handler : new ArrayList<>(handlers)) {
            handler.onLeave();
        }
    }

    /** The next join calls onJoinFailed(code, message) instead of joining; later joins succeed again. */
    public void setJoinFailure(int code, String message) {
        failNextJoin = true;
        failureCode = code;
        failureMessage = message;
    }
}
