/*
 * On each notification from the observed object, posts a UI-thread task that writes channelInfo's
 * channel number into channelText, so the notifier's thread does not matter; the notifier and its
 * argument are ignored.
 */
package com.yy.mobile.pluginstartlive.component

import android.widget.TextView

import com.yy.mobile.pluginstartlive.startlivecore.ChannelInfo2
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

import java.util.Observable
import java.util.Observer

internal class ChannelTextObserver(private val channelInfo: ChannelInfo2, private val channelText: TextView?) : Observer {
    override fun update(o: Observable?, arg: Any?) {
        YYTaskExecutor.runOnUiThread(Runnable {
            // A null view skips the write.
            channelText?.let {
                channelText.text = "频道号:" + channelInfo.getChannelNumber()
            }
        })
    }
}
