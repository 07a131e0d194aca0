/*
 * Declares the user_level_click click event, with realTime and persistent off. Its only
 * constructor sets both fields, so type holds whatever the caller passes, null included, and
 * replaces the empty default.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.galleza.soulmatch.track.IUpdateTracker;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "user_level_click", logType = LogType.Click, realTime = false, persistent = false)
public class TrackUserLevelClick implements ProguardKeep, IUpdateTracker {
    public String type = "";
    public int up_id;

    public TrackUserLevelClick(int up_id, String type) {
        this.up_id = up_id;
        this.type = type;
    }
}
