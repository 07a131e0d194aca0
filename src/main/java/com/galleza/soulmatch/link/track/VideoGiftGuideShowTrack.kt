package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType

/**
 * Has no properties; sending it logs only that the event happened.
 */
@TrackEvent(key = "video_gift_guide_show", enabled = false, keyOption = false, logType = LogType.Action)
class VideoGiftGuideShowTrack : ProguardKeep {

    fun send() {
        Trackers.sendTrackData(this)
    }
}
