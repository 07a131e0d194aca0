/*
 * Holds the link_sa_unsubscribe quality event; its fields match link_sa_subscribe one for one,
 * each defaulting to an empty string rather than null.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_sa_unsubscribe", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkSaUnsubscribe implements ProguardKeep {

    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String slot = "";
    public String cause = "";
    public String conn_state = "";
}
