/*
 * Carries the link_ua_login quality event with the same seven string fields as link_ua_connect; a
 * numeric cost must be formatted as text before assignment.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_ua_login", type = LogType.Quality, realtime = false, persist = false)
public class TrackLinkUaLogin implements ProguardKeep {

    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
