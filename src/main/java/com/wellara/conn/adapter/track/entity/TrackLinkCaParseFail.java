package com.wellara.conn.adapter.track.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Record of the "link_ca_parse_fail" quality event; the trackers in com.wellara.conn.adapter.track fill it and send it
 * under that name.
 */
public class TrackLinkCaParseFail implements ProguardKeep {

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
