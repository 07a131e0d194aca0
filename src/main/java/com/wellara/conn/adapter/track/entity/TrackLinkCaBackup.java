package com.wellara.conn.adapter.track.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Record of the "link_ca_backup" quality event; the trackers in com.wellara.conn.adapter.track fill it and send it
 * under that name.
 */
public class TrackLinkCaBackup implements ProguardKeep {

    public String code = "";
    public String msg_count = "";
    public String cost = "";
    public String conn_state = "";
}
