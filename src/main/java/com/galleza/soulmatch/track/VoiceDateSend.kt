package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Sent when the voice greeting went out to the chosen users; call bind before send to fill
 * peer_uid, as for [ChatDateSend].
 */
@TrackEvent(eventName = "voice_date_send", logType = LogType.Action, immediate = false)
class VoiceDateSend() : DateUtilTrackBean()
