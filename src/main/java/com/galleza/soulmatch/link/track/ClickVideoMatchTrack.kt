/*
 * Non-realtime, unsampled Action event click_video_match carrying one uid string, empty by
 * default.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "click_video_match", realtime = false, type = LogType.Action, sampling = false)
class ClickVideoMatchTrack(var uid: String = "") : LinkTrack
