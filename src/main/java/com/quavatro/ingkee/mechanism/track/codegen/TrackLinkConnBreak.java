/*
 * Fields of the link_conn_break quality event: host, port, conn, cause and conn_state, each
 * defaulting to an empty string rather than null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_conn_break", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkConnBreak implements ProguardKeep {

    public String host = "";
    public String port = "";
    public String conn = "";
    public String cause = "";
    public String conn_state = "";
}
