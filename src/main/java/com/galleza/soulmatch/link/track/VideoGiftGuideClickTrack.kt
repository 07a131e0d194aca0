package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType

/**
 * keyOption is false, unlike the video-date tracks.
 */
@TrackEvent(key = "video_gift_guide_click", enabled = false, keyOption = false, logType = LogType.Click)
class VideoGiftGuideClickTrack(
    val uid: Int,
    val type: String
) : ProguardKeep {

    /**
     * Passes this instance itself, so it sends the values held at call time. Nothing stops a
     * repeat call.
     */
    fun send() {
        Trackers.sendTrackData(this)
    }
}
