package com.wellara.conn.adapter.track.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Record of the "link_ca_conn_break" quality event; the trackers in com.wellara.conn.adapter.track fill it and send it
 * under that name.
 */
public class TrackLinkCaConnBreak implements ProguardKeep {

    public String host = "";
    public String port = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
