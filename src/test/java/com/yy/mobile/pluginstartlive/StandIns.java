package com.yy.mobile.pluginstartlive;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.anchor.Publisher;
import com.yyproto.outlet.IProtoMgr;

/** The stand-ins keep static state between tests in one sandbox: each test starts from here. */
public final class StandIns {

    private StandIns() {
    }

    public static void reset() {
        LoginUtil.signOut();
        IProtoMgr.instance().getSess().reset();
        Publisher.getInstance().reset();
        YLKLive.instance().leave();
    }
}
