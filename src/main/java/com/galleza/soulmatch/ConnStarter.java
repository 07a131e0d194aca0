/*
 * Builds the connection settings from stored timeout values and hands them to ConnectionFacade in
 * a single init call. The host and config JSON are given as suppliers, so they are computed each
 * time the connection layer calls them, not once at init.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.rsa.InKeRsaManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ConnStarter {
    public static final UInt32 defaultStatus =
            UInt32.fromLong(60002L);
    private static final AtomicInteger roundRobinIndex = new AtomicInteger(0);

    public static void start() {
        applySettings();
    }

    public static void applySettings() {
        ConnConfig.Settings option = new ConnConfig.Settings(defaultStatus);
        option.heartbeatIntervalSeconds = ConnTimeoutSettings.ignoreInterval.load();
        option.readTimeoutSeconds = 120;
        // Stored connect, handshake, login and subscribe timeouts are in seconds and are converted
        // to milliseconds here, so a stored 10 becomes 10000. Heartbeat and read timeout stay in
        // seconds.
        option.connectTimeoutMillis = ConnTimeoutSettings.uaConnectTimeout.load() * 1000;
        option.handshakeTimeoutMillis = ConnTimeoutSettings.uaHandshakeTimeout.load() * 1000;
        option.loginTimeoutMillis = ConnTimeoutSettings.uaLoginTimeout.load() * 1000;
        option.subscribeTimeoutMillis = ConnTimeoutSettings.saSubscribeTimeout.load() * 1000;
        option.hostSupplier = () -> pickServer(UaHostStore.loadHosts());
        option.atomSupplier = ConnStarter::buildConfigJson;
        option.logger = new LogAdapter();
        option.rsaManager = new InKeRsaManager(GlobalContext.getAppContext());

        ConnectionFacade.getInstance().init(GlobalContext.getAppContext(), option);
    }

    static JSONObject buildConfigJson() {
        return RequestManager.getInstance().buildParams().toJson();
    }

    private static ServerAddress pickServer(List<ServerAddress> hosts) {
        // A null or empty host list yields a null host.
        if (CollectionUtils.isNullOrEmpty(hosts)) {
            return null;
        }
        // The shared counter is incremented before use, so with 3 hosts the picks go index 1, 2,
        // 0, 1 and so on.
        int index = roundRobinIndex.incrementAndGet();
        return hosts.get(index % hosts.size());
    }
}
