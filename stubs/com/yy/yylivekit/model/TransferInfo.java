// Stand-in for the live SDK's transfer info (who streams on which channel and mic); equal by value.
package com.yy.yylivekit.model;

import java.util.Objects;

public class TransferInfo {

    private final long uid;
    private final Channel channel;
    private final int micNo;

    public TransferInfo(long uid, Channel channel, int micNo) {
        this.uid = uid;
        this.channel = channel;
        this.micNo = micNo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransferInfo)) {
            return false;
        }
        TransferInfo other = (TransferInfo) o;
        return uid == other.uid && micNo == other.micNo && Objects.equals(channel, other.channel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, channel, micNo);
    }
}
