/*
 * Adapts the live SDK's singleton Publisher to PublishService. Each subscription to publish
 * installs a new event handler and starts publishing. Success completes the Completable and
 * failure ends it with PublishError, and both tell publishObservable's observers, true or false.
 * The private publishing flag keeps the last outcome, so stopPublish acts only after a publish has
 * succeeded.
 */
package com.yy.mobile.pluginstartlive.startlivecore.livekit.impl

import com.yy.mediaframework.base.VideoEncoderType
import com.yy.mobile.pluginstartlive.startlivecore.livekit.PublishService
import com.yy.yylivekit.anchor.Publisher
import com.yy.yylivekit.model.PublisherEventHandler
import io.reactivex.Completable
import java.util.Observable

/** Publishes through the live SDK's publisher. */
class LiveKitPublishImpl : PublishService {

    class PublishError(message: String) : Exception(message)

    private class PublishObservable : Observable() {
        fun tell(publishing: Boolean) {
            setChanged()
            notifyObservers(publishing)
        }
    }

    private val observable = PublishObservable()
    private var publishing = false

    override val publishObservable: Observable
        get() = observable

    override fun publish(): Completable = Completable.create { emitter ->
        val publisher = Publisher.getInstance()
        publisher.setEventHandler(object : PublisherEventHandler {
            override fun onPublishSuccess() {
                // The flag is set before observers are told, so an observer that reacts by calling
                // stopPublish finds it publishing.
                publishing = true
                observable.tell(true)
                emitter.onComplete()
            }

            // tryOnError drops a failure that comes after the emitter is finished or disposed
            // instead of reporting it as undeliverable. The message reads message(code), so "busy"
            // with code 5 gives "busy(5)".
            override fun onPublishFailed(streamType: Int, code: Int, message: String) {
                publishing = false
                emitter.tryOnError(PublishError("$message($code)"))
                observable.tell(false)
            }

            override fun onVideoEncodeType(videoEncoderType: VideoEncoderType) {}
            override fun onVideoEncodeResolution(width: Int, height: Int) {}
            override fun onVideoEncodeFirstFrame() {}
            override fun onVideoEncodeData(data: ByteArray, len: Int, pts: Long, dts: Long, frameType: Int, encType: VideoEncoderType) {}
            override fun onEncodeEncParam(s: String) {}
        })
        publisher.startPublish()
    }

    override fun stopPublish() {
        // While idle or after a failure, stopPublish does nothing and notifies no observer.
        if (publishing) {
            publishing = false
            Publisher.getInstance().stopPublish()
            observable.tell(false)
        }
    }
}
