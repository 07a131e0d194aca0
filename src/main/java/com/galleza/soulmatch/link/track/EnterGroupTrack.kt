/*
 * Non-realtime Action event enter_group with a single uid string, empty by default.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "enter_group", realtime = false, type = LogType.Action, sampling = false)
class EnterGroupTrack(
    var uid: String = ""
) : LinkTrack
