/*
 * Quality event payload with eventId download_accompany, carrying user, script and background ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * It has the same fields and flags as CompileVoiceTrack; only the eventId differs.
 */
@TrackEvent(eventId = "download_accompany", realTime = false, logType = LogType.Quality, sampled = false)
class DownloadAccompanyTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
