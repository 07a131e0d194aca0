package com.wellara.tracker

import android.content.Context
import com.galleza.soulmatch.OneTracker
import com.quavatro.meelivevideo.VideoPlayer

/**
 * Unlike TrackVideoManager, net_value here comes from OneTracker.videoManagerState(), not from the player
 * itself. Events are recorded before the base call.
 */
open class TrackVideoPlayer(context: Context) : VideoPlayer(context) {

    override fun start() {
        recordEvent(Event.S_PULL_BEGIN, "$TAG#start()")
        super.start()
    }

    override fun stop() {
        recordEvent(Event.S_PULL_END, "$TAG#stop()")
        super.stop()
    }

    override fun setAudioMute(mute: Boolean) {
        recordEvent(Event.S_MUTE, "$TAG#setAudioMute(mute:$mute)")
        super.setAudioMute(mute)
    }

    private fun recordEvent(event: Event, s: String) {
        OneTracker.track(TrackData(event.event, event.seq, OneTracker.videoManagerState(), s))
    }

    companion object {
        private val TAG = TrackVideoPlayer::class.java.simpleName
    }

}
