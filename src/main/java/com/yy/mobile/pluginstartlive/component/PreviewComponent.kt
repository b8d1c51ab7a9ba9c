package com.yy.mobile.pluginstartlive.component

import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.ui.basicchanneltemplate.component.Component

/** The anchor's camera preview before the live. */
class PreviewComponent : Component<MvpPresenter<MvpView>, MvpView>()
