/*
 * Holds the link_ua_handshake quality event; stat, cost and cause sit beside host and port, all
 * strings that stay empty when a caller leaves them unset.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_ua_handshake", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkUaHandshake implements ProguardKeep {

    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
