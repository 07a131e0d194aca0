/*
 * Click event keyed check_info that records only the user and peer ids inherited from
 * VideoDateTrack.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "check_info", enabled = false, keyOption = true, logType = LogType.Click)
class VideoDateCheckInfoTrack(uid: Int, peer_uid: Int): VideoDateTrack(uid, peer_uid)
