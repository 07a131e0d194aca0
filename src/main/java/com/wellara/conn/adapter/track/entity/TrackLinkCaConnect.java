package com.wellara.conn.adapter.track.entity;

/**
 * Record of the "link_ca_connect" quality event; TrackCa fills it and sends it under that name.
 */
public class TrackLinkCaConnect extends TrackLinkCaResult {
}
