// Stand-in for the host's handler registry: hands each delivered event to every added YYHandler.
package com.yy.mobile;

import java.util.ArrayList;
import java.util.List;

public class YYHandlerMgr {

    private static final YYHandlerMgr INSTANCE = new YYHandlerMgr();

    private final List<YYHandler> handlers = new ArrayList<>();

    public static YYHandlerMgr instance() {
        return INSTANCE;
    }

    public synchronized void add(YYHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void remove(YYHandler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    public void deliver(int message, Object event) {
        List<YYHandler> copy;
        synchronized (this) {
            copy = new ArrayList<>(handlers);
        }
        for (YYHandler handler : copy) {
            handler.dispatch(message, event);
        }
    }
}
