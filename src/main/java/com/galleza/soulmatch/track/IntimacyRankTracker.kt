package com.galleza.soulmatch.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

interface IntimacyRankTracker: ProguardKeep {
    /**
     * Passes the implementing object itself to Trackers, so every implementer shares this send
     * path.
     */
    fun send() {
        Trackers.sendTrackData(this)
    }
}
