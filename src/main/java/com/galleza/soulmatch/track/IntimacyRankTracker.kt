/*
 * Default send hands the implementing object itself to the shared Trackers instance.
 */
package com.galleza.soulmatch.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers

interface IntimacyRankTracker: ProguardKeep {
    fun send() {
        Trackers.getInstance().sendTrackData(this)
    }
}
