/*
 * Carries one host network-quality sample (status code, duration and IP, all as strings). Calling
 * send hands it to the shared Trackers instance.
 */
package com.quavatro.ingkee.serviceinfo.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "hosts_net_moni", realTime = false, type = LogType.Quality, sampled = false)
class HostMonitorTrack(
        val statusCode: String,
        val duration: String,
        val ip: String) : ProguardKeep {
	
	fun send() {
		Trackers.getInstance().sendTrackData(this)
	}
}
