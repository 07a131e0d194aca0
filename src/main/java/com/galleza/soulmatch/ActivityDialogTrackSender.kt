/*
 * Extension that passes an ActivityDialogTrack to the shared Trackers instance to be sent.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.track.ActivityDialogTrack
import com.quavatro.ingkee.tracker.Trackers

fun ActivityDialogTrack.sendActivityDialogTrack() {
    Trackers.getInstance().sendTrackData(this)
}
