/*
 * Declares the card_slide click event on VoiceCardTrack, flagged immediate and unsampled, and adds
 * a slide_type field.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.VoiceCardTrack
import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

/**
 * 首页卡片滑动
 */
@TrackEvent(eventName = "card_slide", logType = LogType.Click, immediate = true, sampled = false)
class CardSlideHomeTrack : VoiceCardTrack(), ProguardKeep {
    /**
     * Starts at 0 and stays 0 unless the caller assigns it.
     */
    var slide_type = 0
}
