/*
 * Quality event payload for voice_create_error; it adds an error string to the usual ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * error defaults to an empty string, so an instance built without it carries no error text.
 */
@TrackEvent(eventId = "voice_create_error", realTime = false, logType = LogType.Quality, sampled = false)
class VoiceCreateErrorTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = "",
    val error: String = ""
) : IVoiceCardTracker
