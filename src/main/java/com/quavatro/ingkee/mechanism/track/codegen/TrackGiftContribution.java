/*
 * Payload for the non-realtime click event gift_contribution, sent without room info, with a
 * single enter string defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "gift_contribution", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackGiftContribution implements ProguardKeep {
	public String enter = "";
}
