/*
 * Payload for the non-realtime click event dz_enter, which does request room info, with one enter
 * string defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "dz_enter", realtime = false, type = LogType.Click, withRoomInfo = true)
public class TrackDzEnter implements ProguardKeep {
    public String enter = "";
}
