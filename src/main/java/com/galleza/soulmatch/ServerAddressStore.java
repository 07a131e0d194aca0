/*
 * Keeps the server host list in a private SharedPreferences file, with a static facade over one
 * HostStore. saveHosts ignores null or empty lists, and getHosts logs a warning and returns the
 * store's list, which may be null. HostStore writes each host's toString followed by a semicolon,
 * parses host:port pieces back, and keeps the last list in memory, taking its own lock only around
 * that cache.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerAddressStore {

    /**
     * Built when the class loads, so ConnectionFacade.getContext() must already return a context.
     */
    private static final HostStore store = new HostStore(ConnectionFacade.getContext(), "Connection");
    public static void saveHosts(List<ServerAddress> hosts) {
        if (hosts == null || hosts.size() < 1) {
            return;
        }

        SocketLog.debug("IpManager", "更新 host: " + hosts.toString());
        store.saveHosts(hosts);
    }

    public static List<ServerAddress> getHosts() {
        List<ServerAddress> userLinkHosts = store.loadHosts();
        if (userLinkHosts == null || userLinkHosts.size() < 1) {
            SocketLog.warn("IpManager", "用户链接地址为空，重新请求地址");
        }
        return userLinkHosts;
    }

    public static class HostStore {
        private final SharedPreferences prefs;
        HostStore(Context context, String prefs_sub_name) {
            this.prefs = context.getSharedPreferences("connection", Context.MODE_PRIVATE);
            this.prefsKey = prefs_sub_name;
        }

        private String prefsKey;
        private List<ServerAddress> cachedHosts;

        public void saveHosts(List<ServerAddress> hosts) {
            StringBuilder builder = new StringBuilder();
            for (ServerAddress host : hosts) {
                builder.append(host.toString()).append(";");
            }
            String hostJson = builder.toString();
            // The comparison is against the stored string, so an unchanged list writes nothing and
            // leaves the cache untouched.
            String prefsCache = prefs.getString(prefsKey, "");
            // 先判断是否改变
            if (prefsCache.equals(hostJson)) {
                return;
            }

            // 再写入文件
            prefs.edit().putString(prefsKey, hostJson).apply();

            // 最后将新值加入内存中
            synchronized (this) {
                cachedHosts = hosts;
            }
        }

        public List<ServerAddress> loadHosts() {
            synchronized (this) {
                if (cachedHosts != null) {
                    return cachedHosts;
                }
            }

            String prefsCache = prefs.getString(prefsKey, "");
            // An empty preference splits into one empty string, which is skipped below, so
            // loadHosts returns null.
            String[] hostArgs = prefsCache.split(";");
            List<ServerAddress> result = null;
            for (String arg : hostArgs) {
                if (TextUtils.isEmpty(arg)) {
                    continue;
                }
                String[] keyValue = arg.split(":");
                // Pieces without exactly one colon are dropped, e.g. a:b:80.
                if (keyValue.length != 2) {
                    continue;
                }
                if (result == null) {
                    result = new ArrayList<>();
                }
                // A non-numeric port makes parseInt throw NumberFormatException out of loadHosts.
                int port = Integer.parseInt(keyValue[1]);
                result.add(new ServerAddress(keyValue[0], port));
            }

            synchronized (this) {
                // A list cached by another thread during the parse wins over the parsed one. An
                // empty or null result is never cached, so the next call reads the preferences
                // again.
                if (cachedHosts != null) {
                    return cachedHosts;
                }
                if (result != null && result.size() > 0) {
                    cachedHosts = result;
                }
                return result;
            }
        }
    }
}
