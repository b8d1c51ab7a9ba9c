// Stand-in for the live SDK's channel id pair: top (room) channel and sub channel.
package com.yy.yylivekit.model;

public class Channel {
    public final long top;
    public final long sub;

    public Channel(long top, long sub) {
        this.top = top;
        this.sub = sub;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Channel)) {
            return false;
        }
        Channel other = (Channel) o;
        return other.top == top && other.sub == sub;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(top) + Long.hashCode(sub);
    }

    @Override
    public String toString() {
        return "Channel{top=" + top + ", sub=" + sub + "}";
    }
}
