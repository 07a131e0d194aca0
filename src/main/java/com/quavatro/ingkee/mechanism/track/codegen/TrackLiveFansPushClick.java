/*
 * Fields of the live_fans_push_click event; like live_enter_golden it carries just live_id, empty
 * until a caller assigns it.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_fans_push_click", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveFansPushClick implements ProguardKeep {

    public String live_id = "";
}
