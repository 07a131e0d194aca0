/*
 * Adapts a Kotlin lambda to VideoEvent.EventListener, forwarding each event code unchanged.
 */
package com.galleza.soulmatch

import com.quavatro.meelivevideo.VideoEvent

class VideoEventListenerWrapper(private val callback: (Int) -> Any) : VideoEvent.EventListener {

    override fun onVideoEvent(videoEvent: Int) {
        callback.invoke(videoEvent)
    }
}
