/*
 * Payload for gift_queue_block, a non-realtime Action event without room info, carrying live_id,
 * live_uid and count, all kept as strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "gift_queue_block", realtime = false, type = LogType.Action, withRoomInfo = false)
public class TrackGiftQueueBlock implements ProguardKeep {
	public String live_id = "";
	public String live_uid = "";
	public String count = "";
}
