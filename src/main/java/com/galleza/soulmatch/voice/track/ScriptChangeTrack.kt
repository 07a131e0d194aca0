/*
 * Action event payload for change_script_click, carrying user, script and background ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * script_id and background_id default to empty strings, so a caller can pass only the ids it has.
 */
@TrackEvent(eventId = "change_script_click", realTime = false, logType = LogType.Action, sampled = false)
class ScriptChangeTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
