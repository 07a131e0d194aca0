/*
 * Carries the link_sa_parse_fail quality event; numeric items such as seq, rescode and body_len
 * are strings, so callers must convert them, and it lacks the conn field that link_ua_parse_fail
 * adds.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_sa_parse_fail", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkSaParseFail implements ProguardKeep {

    public String host = "";
    public String port = "";
    public String cmd = "";
    public String seq = "";
    public String version = "";
    public String rescode = "";
    public String body_len = "";
    public String cause = "";
    public String conn_state = "";
}
