package com.yy.mobile.pluginstartlive.startlivecore;

import java.util.Observable;

/**
 * The joined live channel: its channel number and the actid the server names in its stop
 * broadcast. Observers are told when a new join updates it.
 */
public class ChannelInfo2 extends Observable {

    private long channelNumber;
    private long actid;

    public ChannelInfo2(long channelNumber, long actid) {
        this.channelNumber = channelNumber;
        this.actid = actid;
    }

    public long getChannelNumber() {
        return channelNumber;
    }

    public long getActid() {
        return actid;
    }

    public void update(long channelNumber, long actid) {
        this.channelNumber = channelNumber;
        this.actid = actid;
        setChanged();
        notifyObservers();
    }
}
