package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Sent when the voice date button is tapped; call bind before send to fill peer_uid, as for
 * [ChatDateClick].
 */
@TrackEvent(eventName = "voice_date_click", logType = LogType.Click, immediate = false)
class VoiceDateClick() : DateUtilTrackBean()
