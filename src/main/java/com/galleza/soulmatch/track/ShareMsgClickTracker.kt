package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType

/**
 * A tap on a shared H5 activity message in a chat; sourcePath is the share's id.
 */
@TrackEvent(name = "share_msg_click", type = LogType.Click)
class ShareMsgClickTracker(val sourcePath: String = "") : ProguardKeep {
    fun send() {
        Trackers.getInstance().sendTrackData(this)
    }
}
