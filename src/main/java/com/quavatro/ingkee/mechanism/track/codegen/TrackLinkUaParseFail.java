/*
 * Fields of the link_ua_parse_fail quality event; it has the nine fields of link_sa_parse_fail
 * plus conn, and every value, seq and body_len included, is held as a string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_ua_parse_fail", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkUaParseFail implements ProguardKeep {

    public String host = "";
    public String port = "";
    public String cmd = "";
    public String seq = "";
    public String version = "";
    public String rescode = "";
    public String body_len = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
