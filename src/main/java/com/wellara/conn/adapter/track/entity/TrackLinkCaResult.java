package com.wellara.conn.adapter.track.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * The fields that the connect, handshake, login, subscribe and unsubscribe quality events share:
 * outcome ("0" success, "1" failure), the server, the time taken, the cause and the network state.
 */
public class TrackLinkCaResult implements ProguardKeep {

    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String cause = "";
    public String conn_state = "";
}
