package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * The daily tasks entry of the mine page was tapped.
 */
@TrackEvent(name = "task_center_click", cached = false, type = LogType.Action, immediate = false)
class TaskCenterClickTrack : AppTrack()
