// Stand-in for the server's start-live nano messages (plain fields, no wire format here).
package protocol.server.nano;

public final class MeipaiVideoStartLive {

    public static final class StopLivingRsp {
        public int result;
        public String reason;
        public long actid;
    }

    public static final class PopWinNotify {
        public String msg;
    }
}
