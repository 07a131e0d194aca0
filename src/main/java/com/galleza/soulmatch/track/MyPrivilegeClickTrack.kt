/*
 * Fieldless AppTrack for my_priviledge_click, tagged with the Action log type rather than Click.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "my_priviledge_click", cached = false, type = LogType.Action, immediate = false)
class MyPrivilegeClickTrack :AppTrack()
