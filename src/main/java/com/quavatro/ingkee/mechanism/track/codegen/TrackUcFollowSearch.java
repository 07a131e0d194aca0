/*
 * Declares the uc_follow_search click event, with realTime and persistent off; it carries no
 * fields, only the event identity.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "uc_follow_search", logType = LogType.Click, realTime = false, persistent = false)
public class TrackUcFollowSearch implements ProguardKeep {
}
