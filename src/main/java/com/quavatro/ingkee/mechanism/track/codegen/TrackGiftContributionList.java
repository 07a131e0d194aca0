/*
 * Payload for the non-realtime click event gift_contribution_list, sent without room info, with a
 * single type string defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "gift_contribution_list", realtime = false, type = LogType.Click, withRoomInfo = false)
public class TrackGiftContributionList implements ProguardKeep {
	public String type = "";
}
