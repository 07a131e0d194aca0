/*
 * Declares the hall_search click event, which carries no fields of its own, only the name and
 * flags on its annotation.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "hall_search", type = LogType.Click, realtime = false, persist = false)
public class TrackHallSearch implements ProguardKeep {
}
