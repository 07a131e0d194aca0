/*
 * Action event payload for card_complete; it is the only event in this package with a card_id.
 */
package com.galleza.soulmatch.voice.track

import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * card_id defaults to 0 when the caller leaves it out; the other fields default as in the other
 * events.
 */
@TrackEvent(eventId = "card_complete", realTime = false, logType = LogType.Action, sampled = false)
class PublishSuccessTrack(
    val uid: Int = UserManager.ins().uid,
    val script_id: String = "",
    val background_id: String = "",
    val card_id: Int = 0
) : IVoiceCardTracker
