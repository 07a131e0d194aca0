/*
 * Fields of the link_ua_connect quality event; it shares the fields of link_ua_handshake and
 * link_ua_login, and unlike link_sa_connect it has conn instead of slot.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_ua_connect", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkUaConnect implements ProguardKeep {

    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
