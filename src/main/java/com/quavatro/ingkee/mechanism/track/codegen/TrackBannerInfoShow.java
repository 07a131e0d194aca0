/*
 * Payload for info_banner_show, a non-realtime Action event without room info, with uid and eve_id
 * strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "info_banner_show", realtime = false, type = LogType.Action, withRoomInfo = false)
public class TrackBannerInfoShow implements ProguardKeep {
	public String uid = "";
	public String eve_id = "";
}
