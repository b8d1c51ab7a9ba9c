// Stand-in for the host's service registry and protocol center (no protocol server here: broadcasts are sent with ProtocolCenter.broadcast).
package com.yymobile.core;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public final class CoreRegistry {

    private static final List<DartsFactory> FACTORIES = new CopyOnWriteArrayList<>();
    private static final ProtocolCenter PROTOCOL_CENTER = new ProtocolCenter();

    private CoreRegistry() {
    }

    public static void registerDartsFactory(DartsFactory factory) {
        FACTORIES.add(factory);
    }

    public static void unregisterDartsFactory(DartsFactory factory) {
        FACTORIES.remove(factory);
    }

    public static <T> T getCore(Class<T> cls) {
        for (DartsFactory factory : FACTORIES) {
            Darts darts = factory.getDartsMap().get(cls);
            if (darts != null) {
                return cls.cast(darts.getImpl());
            }
        }
        return null;
    }

    public static ProtocolCenter getProtocolCenter() {
        return PROTOCOL_CENTER;
    }

    public static class ProtocolCenter {

        private final PublishSubject<Object> broadcasts = PublishSubject.create();

        public <T> Observable<T> registerBroadcast(Class<T> cls) {
            return broadcasts.ofType(cls);
        }

        public void broadcast(Object message) {
            broadcasts.onNext(message);
        }
    }
}
