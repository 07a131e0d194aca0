/*
 * Track event holding one page path, logged as a visit and flagged neither for upload nor
 * realtime.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "page_path_track", type = LogType.Visit, upload = false, realtime = false)
class PagePathTracker(val pathInfo: String = "") : ProguardKeep {
    companion object {
        fun trackPath(path: String) {
            // Each " -> " separator becomes "_", so "Home -> Chat" is stored as "Home_Chat".
            Trackers.getInstance().sendTrackData(PagePathTracker(path.replace(" -> ", "_")))
        }
    }
}
