package com.galleza.soulmatch

import com.galleza.soulmatch.track.ActivityDialogTrack
import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * Lets a dialog track object send itself through Trackers.
 */
fun ActivityDialogTrack.sendActivityDialogTrack() {
    Trackers.sendTrackData(this)
}
