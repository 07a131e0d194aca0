/*
 * Declares the card_broad_complete action event, flagged immediate and unsampled, and inherits all
 * of its fields from VoiceCardTrack.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.VoiceCardTrack
import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "card_broad_complete", logType = LogType.Action,immediate = true, sampled = false)
class CardBroadCompleteTrack : VoiceCardTrack(), ProguardKeep
