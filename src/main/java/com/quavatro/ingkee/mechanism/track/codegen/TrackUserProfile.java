/*
 * Declares the user_profile visit event, persistent but not realTime, with enter and obj_uid
 * string fields that default to empty strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "user_profile", logType = LogType.Visit, realTime = false, persistent = true)
public class TrackUserProfile implements ProguardKeep {
    public String enter = "";
    public String obj_uid = "";
}
