package com.quavatro.ingkee.ikdnsoptimize.core;

import java.util.ArrayList;

/**
 * One host of the HTTP-DNS config and the IPs it may be reached on.
 */
public class DnsNameIpsInfo {
    public String hostname;
    public ArrayList<String> ip;
}
