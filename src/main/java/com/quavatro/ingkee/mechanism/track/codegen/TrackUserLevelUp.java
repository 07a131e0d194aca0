/*
 * Declares the user_level_up visit event, with realTime and persistent off; its only constructor
 * requires up_id, so every instance carries one.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.galleza.soulmatch.track.IUpdateTracker;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "user_level_up", logType = LogType.Visit, realTime = false, persistent = false)
public class TrackUserLevelUp implements ProguardKeep, IUpdateTracker {
    public int up_id;

    public TrackUserLevelUp(int up_id) {
        this.up_id = up_id;
    }
}
