/*
 * Action event payload for recorded_click, carrying user, script and background ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * It has the same fields and annotation flags as ScriptChangeTrack; only the eventId differs.
 */
@TrackEvent(eventId = "recorded_click", realTime = false, logType = LogType.Action, sampled = false)
class RecordClickTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
