package com.galleza.soulmatch

import com.galleza.soulmatch.discover.IDiscoverTracker
import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * 发送追踪数据
 */
fun IDiscoverTracker.sendTrack() {
    // Passes this tracker itself as the track data.
    Trackers.sendTrackData(this)
}
