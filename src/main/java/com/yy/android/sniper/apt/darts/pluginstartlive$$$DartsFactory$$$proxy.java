/*
 * Maps eight service interfaces to lazily created single implementations for the Darts lookup. The
 * constructor calls init, which fills a HashMap with one Darts entry per interface; each entry's
 * callback calls a static getter, and each getter reads a static field of its own holder class. So
 * no implementation is constructed when the factory is built; each is created on its first
 * request, whether it comes through the map or through the public static getter, and both routes
 * return the same object.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.pluginstartlive.lianmai.core.LianmaiService;
import com.yy.mobile.pluginstartlive.lianmai.coreimpl.LianmaiServiceImpl;
import com.yy.mobile.pluginstartlive.media.videodecoration.VideoDecorationService;
import com.yy.mobile.pluginstartlive.media.videodecoration.VideoDecorationServiceImpl;
import com.yy.mobile.pluginstartlive.startlivecore.auth.AuthService;
import com.yy.mobile.pluginstartlive.startlivecore.auth.impl.AuthServiceImpl;
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService;
import com.yy.mobile.pluginstartlive.startlivecore.LiveRoomService;
import com.yy.mobile.pluginstartlive.startlivecore.LiveConfigService;
import com.yy.mobile.pluginstartlive.startlivecore.livekit.PublishService;
import com.yy.mobile.pluginstartlive.startlivecore.livekit.impl.LiveKitPublishImpl;
import com.yy.mobile.pluginstartlive.startlivecore.mobilelive.MeipaiMobileLiveCoreImpl;
import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.YYChannelCoreImpl;
import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.AnchorLiveServiceImpl;
import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.LiveConfigServiceImpl;
import com.yymobile.core.mobilelive.MobileLiveService;

import java.util.HashMap;
import java.util.Map;

public final class pluginstartlive$$$DartsFactory$$$proxy implements DartsFactory {

    /**
     * Keyed by service interface class; filled once by init and not changed afterwards within this
     * class.
     */
    private Map<Class, Darts> mDartsMap;

    public pluginstartlive$$$DartsFactory$$$proxy() {
        // The map is filled before the constructor returns, so getDartsMap returns a populated map
        // on any constructed instance.
        init();
    }

    private void init() {
        mDartsMap = new HashMap<Class, Darts>();
        // The callback defers creation: nothing is instantiated until getImplInstance is called.
        Darts dartsInstance0 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getMeipaiMobileLiveCoreImplInstance();
            }
        });
        mDartsMap.put(MobileLiveService.class, dartsInstance0);
        Darts dartsInstance1 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getYYChannelCoreImplInstance();
            }
        });
        // Pairings don't follow name matching: LiveRoomService resolves to YYChannelCoreImpl and
        // LiveChannelService to AnchorLiveServiceImpl.
        mDartsMap.put(LiveRoomService.class, dartsInstance1);
        Darts dartsInstance2 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getAnchorLiveServiceImplInstance();
            }
        });
        mDartsMap.put(LiveChannelService.class, dartsInstance2);
        Darts dartsInstance3 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getLiveConfigServiceImplInstance();
            }
        });
        mDartsMap.put(LiveConfigService.class, dartsInstance3);
        Darts dartsInstance4 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getAuthServiceImplInstance();
            }
        });
        mDartsMap.put(AuthService.class, dartsInstance4);
        Darts dartsInstance5 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getLiveKitPublishImplInstance();
            }
        });
        mDartsMap.put(PublishService.class, dartsInstance5);
        Darts dartsInstance6 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getVideoDecorationServiceImplInstance();
            }
        });
        mDartsMap.put(VideoDecorationService.class, dartsInstance6);
        Darts dartsInstance7 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getLianmaiServiceImplInstance();
            }
        });
        // A second put for the same interface would replace the earlier entry, so each interface
        // holds exactly one Darts here.
        mDartsMap.put(LianmaiService.class, dartsInstance7);
    }

    @Override
    public final Map<Class, Darts> getDartsMap() {
        // Returns the field itself, not a copy, so a caller that edits the map changes what this
        // factory hands out.
        return mDartsMap;
    }

    @Override
    public final String getDartsFactoryName() {
        // Fixed literal equal to this class's simple name, not computed from getClass(), so it
        // stays the same if the class is renamed.
        return "pluginstartlive$$$DartsFactory$$$proxy";
    }

    /**
     * Static, so callers can get the shared instance without a factory object; this getter and the
     * map entry return the same object.
     */
    public static MeipaiMobileLiveCoreImpl getMeipaiMobileLiveCoreImplInstance() {
        return MeipaiMobileLiveCoreImplDartsInnerInstance.instance;
    }

    public static YYChannelCoreImpl getYYChannelCoreImplInstance() {
        return YYChannelCoreImplDartsInnerInstance.instance;
    }

    public static AnchorLiveServiceImpl getAnchorLiveServiceImplInstance() {
        return AnchorLiveServiceImplDartsInnerInstance.instance;
    }

    public static LiveConfigServiceImpl getLiveConfigServiceImplInstance() {
        return LiveConfigServiceImplDartsInnerInstance.instance;
    }

    public static AuthServiceImpl getAuthServiceImplInstance() {
        return AuthServiceImplDartsInnerInstance.instance;
    }

    public static LiveKitPublishImpl getLiveKitPublishImplInstance() {
        return LiveKitPublishImplDartsInnerInstance.instance;
    }

    public static VideoDecorationServiceImpl getVideoDecorationServiceImplInstance() {
        return VideoDecorationServiceImplDartsInnerInstance.instance;
    }

    public static LianmaiServiceImpl getLianmaiServiceImplInstance() {
        return LianmaiServiceImplDartsInnerInstance.instance;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so runs the constructor, only on first
     * access to instance, and class initialisation runs at most once even with concurrent callers.
     * If the constructor throws, later accesses fail with NoClassDefFoundError instead of
     * retrying.
     */
    private static class MeipaiMobileLiveCoreImplDartsInnerInstance {
        private static final MeipaiMobileLiveCoreImpl instance = new MeipaiMobileLiveCoreImpl();
    }

    private static class YYChannelCoreImplDartsInnerInstance {
        private static final YYChannelCoreImpl instance = new YYChannelCoreImpl();
    }

    private static class AnchorLiveServiceImplDartsInnerInstance {
        private static final AnchorLiveServiceImpl instance = new AnchorLiveServiceImpl();
    }

    private static class LiveConfigServiceImplDartsInnerInstance {
        private static final LiveConfigServiceImpl instance = new LiveConfigServiceImpl();
    }

    private static class AuthServiceImplDartsInnerInstance {
        private static final AuthServiceImpl instance = new AuthServiceImpl();
    }

    private static class LiveKitPublishImplDartsInnerInstance {
        private static final LiveKitPublishImpl instance = new LiveKitPublishImpl();
    }

    private static class VideoDecorationServiceImplDartsInnerInstance {
        private static final VideoDecorationServiceImpl instance = new VideoDecorationServiceImpl();
    }

    /**
     * Same holder scheme; LianmaiServiceImpl is created on the first getLianmaiServiceImplInstance
     * call.
     */
    private static class LianmaiServiceImplDartsInnerInstance {
        private static final LianmaiServiceImpl instance = new LianmaiServiceImpl();
    }
}
