package com.yy.mobile.pluginstartlive.component

import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.ui.basicchanneltemplate.component.Component

/** The second mic's video in the live. */
class SecondMicVideoComponent : Component<MvpPresenter<MvpView>, MvpView>()
