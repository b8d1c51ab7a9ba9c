// Stand-in for the host's base view model of live screens.
package com.yy.mobile.ui;

import android.arch.lifecycle.ViewModel;

public class BaseLiveViewModule extends ViewModel {

    public BaseLiveViewModule() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
