package com.quavatro.ingkee.ikdnsoptimize.core;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves a host to the fastest IP the last ping round found for it, while both the user and the
 * server config leave HTTP-DNS on; any other host, or any host while it is off, goes to the
 * system resolver.
 */
public class OptimizeDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        DnsConfigHelper helper = DnsConfigHelper.getInstance();
        if (helper.isEnableDNS() && helper.enableFromServer()) {
            String ip = AppPingHelper.getInstance().getHostIpMap().get(hostname);
            if (!TextUtils.isEmpty(ip)) {
                try {
                    // An IP literal is parsed, not looked up.
                    return Collections.singletonList(InetAddress.getByName(ip));
                } catch (UnknownHostException e) {
                    // not an IP: resolve the host as usual
                }
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
