/*
 * Carries the link_ua_conn_sample quality event; duration_ms is a string, so a measured value must
 * be converted first, for example 120 becomes "120".
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_ua_conn_sample", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkUaConnSample implements ProguardKeep {

    public String host = "";
    public String port = "";
    public String duration_ms = "";
    public String state = "";
    public String conn_state = "";
    public String conn = "";
}
