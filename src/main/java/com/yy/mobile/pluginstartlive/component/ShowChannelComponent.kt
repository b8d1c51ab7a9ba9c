/*
 * Shows the joined channel in a plain TextView and keeps that text current. onCreateView runs
 * ChannelTextRunnable once on the new view, then registers a ChannelTextObserver on the
 * ChannelInfo2 held by LiveChannelService. onDestroyView removes that observer again before the
 * view goes away, so the observer stops updating the destroyed view.
 */
package com.yy.mobile.pluginstartlive.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.pluginstartlive.startlivecore.LiveChannelService
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator
import com.yy.mobile.ui.basicchanneltemplate.component.Component

/** Shows the joined channel's number and follows its changes. */
class ShowChannelComponent : Component<MvpPresenter<MvpView>, MvpView>() {
    private var channelObserver: ChannelTextObserver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val channelText = TextView(inflater.context)
        // When there is no service or no joined channel, the view is returned with no text and no
        // observer is registered, so later joins are not shown.
        val channelInfo = ServiceLocator.getService(LiveChannelService::class.java)?.getChannelInfo() ?: return channelText
        ChannelTextRunnable(channelInfo, channelText).run()
        channelObserver = ChannelTextObserver(channelInfo, channelText)
        channelInfo.addObserver(channelObserver)
        return channelText
    }

    override fun onDestroyView() {
        // When onCreateView registered nothing, channelObserver is null, and
        // Observable.deleteObserver ignores a null observer.
        ServiceLocator.getService(LiveChannelService::class.java)?.getChannelInfo()?.deleteObserver(channelObserver)
        super.onDestroyView()
    }
}
