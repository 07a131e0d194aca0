/*
 * Carries the live_enter_golden click event, whose only field is live_id, an empty string until
 * set.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_enter_golden", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveEnterGolden implements ProguardKeep {

    public String live_id = "";
}
