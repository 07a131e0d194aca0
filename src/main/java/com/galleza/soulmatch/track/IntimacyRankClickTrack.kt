/*
 * Fieldless intimacy_rank_click event; sending comes from IntimacyRankTracker's default send
 * method.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "intimacy_rank_click", cached = false, type = LogType.Click, immediate = false)
class IntimacyRankClickTrack : IntimacyRankTracker
