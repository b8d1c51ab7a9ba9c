// Stand-in for the host's service entry: one service implementation behind a lazy getter.
package com.yy.android.sniper.api.darts;

public class Darts {

    private final InnerClass inner;

    public Darts(boolean singleton, InnerClass inner) {
        this.inner = inner;
    }

    public Object getImpl() {
        return inner.getImplInstance();
    }

    public abstract static class InnerClass {
        public abstract Object getImplInstance();
    }
}
