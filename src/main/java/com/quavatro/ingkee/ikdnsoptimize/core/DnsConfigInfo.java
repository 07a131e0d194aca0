package com.quavatro.ingkee.ikdnsoptimize.core;

import java.util.ArrayList;

/**
 * The HTTP-DNS config as the server sends it: the switch, the refresh interval in seconds, the
 * least gain in ms that makes a host move to a faster IP, and the hosts with their IPs.
 */
public class DnsConfigInfo {
    public boolean httpdns_switch;
    public int httpdns_refresh_timeout;
    public int httpdns_buffer;
    public ArrayList<DnsNameIpsInfo> httpdns_hostnames;
}
