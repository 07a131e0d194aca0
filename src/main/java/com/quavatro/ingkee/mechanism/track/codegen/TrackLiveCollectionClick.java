/*
 * Holds the live_collection_click event with enter, state and live_id, each defaulting to an empty
 * string rather than null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_collection_click", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveCollectionClick implements ProguardKeep {

    public String enter = "";
    public String state = "";
    public String live_id = "";
}
