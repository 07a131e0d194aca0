/*
 * Payload for the non-realtime click event banner_click, sent without room info, with a single
 * banner_id string defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "banner_click", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackBannerClick implements ProguardKeep {
    public String banner_id = "";
}
