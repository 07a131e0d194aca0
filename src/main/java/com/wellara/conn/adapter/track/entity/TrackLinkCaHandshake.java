package com.wellara.conn.adapter.track.entity;

/**
 * Record of the "link_ca_handshake" quality event; TrackCa fills it and sends it under that name.
 */
public class TrackLinkCaHandshake extends TrackLinkCaResult {
}
