// Stand-in for the host's MVP component base (no presenter wiring here).
package com.yy.mobile.ui.basicchanneltemplate.component;

import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;

public abstract class Component<P extends MvpPresenter<V>, V extends MvpView> extends TemplateComponent
        implements MvpView {

    public Component() {
    }
}
