/*
 * Carries the live_background_opt_click event, whose only field background_id defaults to empty
 * here, while like_click leaves its own background_id null by default.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_background_opt_click", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveBackgroundOptClick implements ProguardKeep {

    public String background_id = "";
}
