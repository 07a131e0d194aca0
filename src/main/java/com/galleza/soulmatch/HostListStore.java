/*
 * Caches a list of host:port addresses in memory and persists it as one string, for example
 * "a.com:80;b.com:443;". getHosts serves the cached list when one is set, and otherwise parses the
 * stored string, drops malformed entries and caches a non-empty result.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class HostListStore {

    private List<ServerAddress> hosts;

    private final PreferenceStore.StringStore storage;

    HostListStore(String initialValue) {
        storage = PreferenceStore.stringStore(initialValue, "");
    }

    public void saveHosts(List<ServerAddress> sa) {
        StringBuilder sb = new StringBuilder();
        for (ServerAddress msh : sa) {
            String str = serializeHost(msh);
            if (!TextUtils.isEmpty(str)) {
                sb.append(str).append(";");
            }
        }
        // An empty input list builds nothing, so neither storage nor cache changes.
        if (sb.length() > 0) {
            storage.setValue(sb.toString());
            synchronized (this) {
                hosts = sa;
            }
        }
    }

    private String serializeHost(ServerAddress host) {
        return host.host + ":" + host.port;
    }

    /**
     * Returns null instead of throwing for any malformed entry, such as "a:b:c", "a:x" or "a:0";
     * getHosts filters these out.
     */
    private ServerAddress parseHost(String str) {
        try {
            String[] hostPortArray = str.split(":");
            Checks.checkArgument(hostPortArray.length == 2);

            String host = hostPortArray[0];
            Checks.checkArgument(!TextUtils.isEmpty(host));

            int port = Integer.parseInt(hostPortArray[1]);
            Checks.checkArgument(port > 0);
            return new ServerAddress(host, port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    List<ServerAddress> getHosts() {
        synchronized (this) {
            if (hosts != null) {
                return hosts;
            }
        }
        String str = storage.getValue();
        if (TextUtils.isEmpty(str)) return Collections.emptyList();
        // String.split drops trailing empty strings, so the final ';' yields no extra entry.
        List<ServerAddress> hosts = FluentIterableView.fromArray(str.split(";"))
                .map(this::parseHost)
                .filter(host -> host != null)
                .toList();
        synchronized (this) {
            // An empty parse result is not cached, so the next call reads storage again.
            if (!CollectionUtils.isNullOrEmpty(hosts)) {
                this.hosts = hosts;
            }
        }
        return hosts;
    }
}
