/*
 * Non-realtime Action event enter_video_group with one uid string, empty by default.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "enter_video_group", realtime = false, type = LogType.Action, sampling = false)
class EnterVideoGroupTrack(var uid: String = "") : LinkTrack
