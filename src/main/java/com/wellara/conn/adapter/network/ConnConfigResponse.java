package com.wellara.conn.adapter.network;

import java.util.List;

/**
 * The long-connection config that the config URL answers with (parsed from JSON by field name):
 * server addresses as "host:port", HTTP backup URIs, and the timeouts in seconds.
 */
public class ConnConfigResponse {
    public List<String> single_ips;
    public String[] single_backup_uri;
    public int connect_timeout;
    public int handshake_timeout;
    public int login_timeout;
    public int heartbeat_interval;
    public int subscribe_timeout;
    public int backup_connect_timeout;
    public int backup_read_timeout;
}
