/*
 * Payload for basic_smid_query, a realtime Basic event without room info, carrying smid plus start
 * and end timestamps, all kept as strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "basic_smid_query", realtime = true, type = LogType.Basic, withRoomInfo = false)
public class TrackBasicSmidQuery implements ProguardKeep {
	public String smid = "";
	public String start_timestamp = "";
	public String end_timestamp = "";
}
