/*
 * Persists and loads the user-access host list through one HostListStore whose storage name is
 * chosen from the environment when the class initializes.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.conn.config.ConnConfigManager;
import com.quavatro.ingkee.mechanism.config.InkeConfig;

import java.util.List;

public class UaHostStore {

    private static final HostListStore uaStore = new HostListStore(defaultUrl());

    private static String defaultUrl() {
        if (InkeConfig.useTestEnv()) {
            return "inke.conn.ua.host.Test";
        } else {
            return "inke.conn.ua.host.PUBLIC";
        }
    }

    public static void saveHosts(List<ServerAddress> sa) {
        AppLog.infoDefault("更新Ua host: %s", sa);
        // Null or empty lists are logged but never stored.
        if (!CollectionUtils.isNullOrEmpty(sa)) {
            uaStore.saveHosts(sa);
        }
    }

    public static List<ServerAddress> loadHosts() {
        List<ServerAddress> hosts = uaStore.getHosts();
        if (hosts.isEmpty()) {
            AppLog.warn("用户链接地址为空，重新请求地址");
            // The fetch is triggered but not awaited, so the empty list is still returned to the
            // caller.
            ConnConfigManager.fetchConfig();
        }
        return hosts;
    }
}
