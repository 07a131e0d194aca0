package com.wellara.conn.adapter.track.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Record of the "link_ca_conn_rtt" quality event; the trackers in com.wellara.conn.adapter.track fill it and send it
 * under that name.
 */
public class TrackLinkCaConnRtt implements ProguardKeep {

    public String rtt = "";
    public String coutry = "";
    public String provience = "";
    public String city = "";
}
