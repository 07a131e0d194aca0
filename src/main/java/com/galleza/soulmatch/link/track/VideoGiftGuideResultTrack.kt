package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType

/**
 * status is an Int code and reason is free text. Both are required, with no defaults.
 */
@TrackEvent(key = "video_gift_guide_gift_result", enabled = false, keyOption = false, logType = LogType.Action)
class VideoGiftGuideResultTrack(
    val uid: Int,
    val status: Int,
    val reason: String
) : ProguardKeep {
    fun send() {
        Trackers.sendTrackData(this)
    }
}
