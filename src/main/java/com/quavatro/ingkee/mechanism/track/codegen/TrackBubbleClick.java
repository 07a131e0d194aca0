/*
 * Payload for the non-realtime click event bubble_click, sent without room info, with live_id and
 * show_id strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "bubble_click", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackBubbleClick implements ProguardKeep {
	public String live_id = "";
	public String show_id = "";
}
