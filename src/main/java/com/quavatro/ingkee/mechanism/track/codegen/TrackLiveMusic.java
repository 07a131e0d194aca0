/*
 * Holds the live_music click event, carrying live_type and live_id as strings that default to
 * empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_music", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveMusic implements ProguardKeep {

    public String live_type = "";
    public String live_id = "";
}
