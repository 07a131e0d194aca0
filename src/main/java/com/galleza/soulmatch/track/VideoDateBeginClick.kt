package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Sent when a user taps the prepare button to start her video date.
 */
@TrackEvent(eventName = "video_date_begin_click", logType = LogType.Click, immediate = false)
class VideoDateBeginClick() : BaseDateUtilTrackBean()
