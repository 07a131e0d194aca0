package com.galleza.soulmatch

import com.galleza.soulmatch.track.IUpdateTracker
import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * Lets an update tracker send itself through Trackers.
 */
fun IUpdateTracker.sendUpdateTrack() {
    Trackers.sendTrackData(this)
}
