/*
 * Payload for basic_heartbeat, a realtime Basic event without room info, carrying errcode,
 * duration_ms, longitude, latitude and action, all as strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "basic_heartbeat", realtime = true, type = LogType.Basic, withRoomInfo = false)
public class TrackBasicHeartbeat implements ProguardKeep {
	public String errcode = "";
	public String duration_ms = "";
	public String longitude = "";
	public String latitude = "";
	public String action = "";
}
