package com.yy.mobile.pluginstartlive;

import com.yy.mobile.YYHandlerMgr;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.anchor.Publisher;
import com.yyproto.outlet.IProtoMgr;

import java.lang.reflect.Field;
import java.util.Collection;

/** The stand-ins keep static state between tests in one sandbox: each test starts from here. */
public final class StandIns {

    private StandIns() {
    }

    public static void reset() {
        LoginUtil.signOut();
        IProtoMgr.instance().getSess().reset();
        Publisher.getInstance().reset();
        YLKLive.instance().leave();
        // a joined session's monitors stay in the process-wide handler registry
        try {
            Field handlers = YYHandlerMgr.class.getDeclaredField("handlers");
            handlers.setAccessible(true);
            ((Collection<?>) handlers.get(YYHandlerMgr.instance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
