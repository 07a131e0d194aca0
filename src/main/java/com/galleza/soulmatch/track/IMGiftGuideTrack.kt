/*
 * Tagged gift_tips_click as a Click log; uid defaults to an empty string.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "gift_tips_click", cached = false, type = LogType.Click)
class IMGiftGuideTrack(val uid : String = "") : AppTrack()
