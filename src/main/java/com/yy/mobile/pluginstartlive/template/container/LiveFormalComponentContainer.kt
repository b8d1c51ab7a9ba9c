package com.yy.mobile.pluginstartlive.template.container

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.mobile.pluginstartlive.R

/** The container of the live: its layout holds the slots its components are placed in. */
class LiveFormalComponentContainer : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.container_live_formal, container, false)
}
