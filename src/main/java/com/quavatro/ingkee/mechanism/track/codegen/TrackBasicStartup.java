/*
 * Payload for basic_startup, a realtime Basic event without room info, carrying start_type,
 * channel, is_first, source_info and group, all as strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "basic_startup", realtime = true, type = LogType.Basic, withRoomInfo = false)
public class TrackBasicStartup implements ProguardKeep {
	public String start_type = "";
	public String channel = "";
	public String is_first = "";
	public String source_info = "";
	public String group = "";
}
