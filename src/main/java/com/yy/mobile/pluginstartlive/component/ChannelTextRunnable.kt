/*
 * Runnable that, when run, writes channelInfo's channel number into channelText after the
 * channel-number label; a null view makes it do nothing.
 */
package com.yy.mobile.pluginstartlive.component

import android.widget.TextView

import com.yy.mobile.pluginstartlive.startlivecore.ChannelInfo2

internal class ChannelTextRunnable(private val channelInfo: ChannelInfo2, private val channelText: TextView?) : Runnable {
    override fun run() {
        channelText?.let {
            channelText.text = "频道号:" + channelInfo.getChannelNumber()
        }
    }
}
