// Stand-in for the host's layout slot: where (view id) and in what order a component is placed.
package com.duowan.mobile.basemedia.watchlive.template.generate;

public class LayoutSlot {

    private final int priority;
    private final int resId;

    public LayoutSlot(int priority, int resId) {
        this.priority = priority;
        this.resId = resId;
    }

    public int getPriority() {
        return priority;
    }

    public int getResId() {
        return resId;
    }
}
