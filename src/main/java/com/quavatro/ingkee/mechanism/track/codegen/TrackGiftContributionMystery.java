/*
 * Payload for the non-realtime click event gift_contribution_mystery, sent without room info,
 * carrying action and button strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "gift_contribution_mystery", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackGiftContributionMystery implements ProguardKeep {
	public String action = "";
	public String button = "";
}
