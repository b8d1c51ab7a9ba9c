package com.yy.mobile.pluginstartlive.demoanchor

import android.content.DialogInterface
import android.view.View

/**
 * Turns a dialog button click into a click on the given view listener.
 */
class DialogClickAdapter(private val listener: View.OnClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        listener.onClick(null)
    }
}
