/*
 * Lets any discover tracker send itself through the shared Trackers instance.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.discover.IDiscoverTracker
import com.quavatro.ingkee.tracker.Trackers

/**
 * 发送追踪数据
 */
fun IDiscoverTracker.sendTrack() {
    Trackers.getInstance().sendTrackData(this)
}
