// Stand-in for the host's MVP presenter marker.
package com.yy.mobile.mvp;

public interface MvpPresenter<V extends MvpView> {
}
