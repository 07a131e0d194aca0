/*
 * Payload for the non-realtime click event gift_box, which requests room info, carrying obj_id,
 * obj_uid and enter strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "gift_box", realtime = false, type = LogType.Click, withRoomInfo = true)
public class TrackGiftBox implements ProguardKeep {
	public String obj_id = "";
	public String obj_uid = "";
	public String enter = "";
}
