package com.galleza.soulmatch

import com.galleza.soulmatch.voice.track.IVoiceCardTracker
import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * Passes this tracker itself as the payload to Trackers.sendTrackData.
 */
internal fun IVoiceCardTracker.sendTrack() {
    Trackers.sendTrackData(this)
}
