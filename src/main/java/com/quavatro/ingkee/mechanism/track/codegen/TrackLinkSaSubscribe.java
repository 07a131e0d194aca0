/*
 * Fields of the link_sa_subscribe quality event; cost and slot are strings, so numeric values must
 * be converted before assignment, and unset fields stay empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_sa_subscribe", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkSaSubscribe implements ProguardKeep {

    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String slot = "";
    public String cause = "";
    public String conn_state = "";
}
