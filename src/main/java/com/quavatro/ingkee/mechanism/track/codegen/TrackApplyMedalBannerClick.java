/*
 * Field-less marker for the non-realtime click event apply_medal_banner_click, sent without room
 * info, so only its name identifies it.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "apply_medal_banner_click", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackApplyMedalBannerClick implements ProguardKeep {
}
