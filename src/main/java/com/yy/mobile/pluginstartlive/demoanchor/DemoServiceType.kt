package com.yy.mobile.pluginstartlive.demoanchor

/**
 * Ids of the demo's live service: serviceType is the service channel id the prepare-live request
 * is sent on, and group.id() is the media broadcast group the stream is published to.
 */
object DemoServiceType {
    val serviceType: Int = 31

    object group {
        fun id(): Long = serviceType.toLong()
    }
}
