/*
 * Payload for the non-realtime click event dy_banner_click, sent without room info, carrying uid
 * and eve_id strings that default to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "dy_banner_click", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackBannerDyClick implements ProguardKeep {
    public String uid = "";
    public String eve_id = "";
}
