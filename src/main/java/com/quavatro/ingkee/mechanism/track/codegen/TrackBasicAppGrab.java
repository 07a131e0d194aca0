/*
 * Payload for basic_app_grab, a non-realtime Basic event without room info, carrying status and
 * list strings that default to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "basic_app_grab", realtime = false, type = LogType.Basic, withRoomInfo = false)
public class TrackBasicAppGrab implements ProguardKeep {
	public String status = "";
	public String list = "";
}
