package com.yy.mobile.pluginstartlive.startlivecore;

import java.util.Observable;

/**
 * The anchor's publishing state. Every state change notifies the observers with the new state.
 */
public class PublisherState extends Observable {

    public enum InnerState {
        Idle,
        Pending,
        Publishing
    }

    private InnerState state = InnerState.Idle;

    public InnerState getState() {
        return state;
    }

    public void setState(InnerState state) {
        this.state = state;
        setChanged();
        notifyObservers(state);
    }

    /**
     * True while a start is under way or the stream is running.
     */
    public boolean isActive() {
        return state != InnerState.Idle;
    }
}
