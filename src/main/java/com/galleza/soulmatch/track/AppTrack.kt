package com.galleza.soulmatch.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

abstract class AppTrack : ProguardKeep {

    /**
     * Hands this whole instance to Trackers; subclasses only add fields.
     */
    fun send() {
        Trackers.sendTrackData(this)
    }
}
