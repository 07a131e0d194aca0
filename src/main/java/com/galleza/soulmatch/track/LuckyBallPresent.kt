package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType

/**
 * Does not extend BaseLuckDialogBean, so it carries no fields and sends itself directly.
 */
@TrackEvent(name = "window_post_v2", cached = false, type = LogType.Action, immediate = false)
class LuckyBallPresent : ProguardKeep {
    fun send() {
        Trackers.sendTrackData(this)
    }
}
