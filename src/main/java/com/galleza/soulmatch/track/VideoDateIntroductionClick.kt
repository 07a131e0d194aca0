package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * A tap on the video date's introduction; carries no fields.
 */
@TrackEvent(eventName = "video_date_introduction_click", logType = LogType.Click, immediate = false)
class VideoDateIntroductionClick() : BaseDateUtilTrackBean()
