// Stand-in for the proto SDK's entry point: hands out the one channel session.
package com.yyproto.outlet;

public class IProtoMgr {

    private static final IProtoMgr INSTANCE = new IProtoMgr();

    private final ISession session = new ISession();

    public static IProtoMgr instance() {
        return INSTANCE;
    }

    public ISession getSess() {
        return session;
    }
}
