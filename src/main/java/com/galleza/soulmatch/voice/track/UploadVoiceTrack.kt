/*
 * Quality event payload for upload_voice; it adds a url field to the usual ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Like the id fields, url defaults to an empty string when the caller does not supply one.
 */
@TrackEvent(eventId = "upload_voice", realTime = false, logType = LogType.Quality, sampled = false)
class UploadVoiceTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = "",
    val url: String = ""
) : IVoiceCardTracker
