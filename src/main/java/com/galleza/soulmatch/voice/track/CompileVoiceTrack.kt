/*
 * Quality event payload for compile_voice, carrying user, script and background ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * Tagged LogType.Quality, as are the download, upload and error events in this package.
 */
@TrackEvent(eventId = "compile_voice", realTime = false, logType = LogType.Quality, sampled = false)
class CompileVoiceTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
