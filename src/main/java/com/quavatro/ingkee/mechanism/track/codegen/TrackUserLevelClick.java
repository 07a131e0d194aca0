package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(eventId = "user_level_click", logType = LogType.Click, realTime = false, persistent = false)
public class TrackUserLevelClick implements ProguardKeep {
    public String type = "";
    /**
     * up_id is an int, so it is 0 when unset, unlike the empty-string fields.
     */
    public int up_id;
}
