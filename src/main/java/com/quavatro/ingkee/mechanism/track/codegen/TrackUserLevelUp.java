package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/**
 * A Visit event, not Click; up_id is 0 when unset.
 */
@TrackEvent(eventId = "user_level_up", logType = LogType.Visit, realTime = false, persistent = false)
public class TrackUserLevelUp implements ProguardKeep {
    public int up_id;
}
