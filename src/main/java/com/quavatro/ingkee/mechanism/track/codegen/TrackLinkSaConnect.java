/*
 * Holds the link_sa_connect quality event; its seven fields are the same as those of
 * link_sa_subscribe and link_sa_unsubscribe, so the three can be filled the same way.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_sa_connect", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkSaConnect implements ProguardKeep {

    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String slot = "";
    public String cause = "";
    public String conn_state = "";
}
