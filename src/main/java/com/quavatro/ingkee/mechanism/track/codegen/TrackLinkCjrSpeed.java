/*
 * Holds the link_cjr_speed quality event for one server endpoint; port and the start and end times
 * are strings, so callers must format numbers as text before assigning them.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_cjr_speed", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkCjrSpeed implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String server_ip = "";
    public String port = "";
    public String start_time = "";
    public String end_time = "";
    public String type = "";
}
