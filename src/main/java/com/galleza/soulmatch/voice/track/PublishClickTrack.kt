/*
 * Action event payload recorded under complete_click, with user, script and background ids.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * This eventId, complete_click, is separate from card_complete, which PublishSuccessTrack uses.
 */
@TrackEvent(eventId = "complete_click", realTime = false, logType = LogType.Action, sampled = false)
class PublishClickTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = ""
) : IVoiceCardTracker
