package com.yy.mobile.pluginstartlive.startlivecore.livekit

import io.reactivex.Completable
import java.util.Observable

/** Publishes the anchor's stream. Observers of publishObservable get true on success, false when it fails or stops. */
interface PublishService {
    val publishObservable: Observable?

    fun publish(): Completable

    fun stopPublish()
}
