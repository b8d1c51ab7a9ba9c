package com.yy.mobile.pluginstartlive.startlivecore;

import com.yymobile.core.CoreRegistry;

/**
 * Finds a service, the plug-in's or the host's, in the host's registry. Null when nothing serves it.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        return CoreRegistry.getCore(serviceClass);
    }
}
