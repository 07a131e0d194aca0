package com.galleza.soulmatch;

import com.wellara.conn.core.rsa.InKeRsaManager;

import org.json.JSONObject;

/**
 * The settings of the long connection, set once by the facade when the session is built and read
 * by every connection. Server addresses come from the host config (hostSupplier), never from a
 * fixed address.
 */
public final class ConnConfig {

    public static final class Settings {
        /** Sent as the session field of every packet. */
        public final UInt32 appId;
        public ConnectionFactory factory;
        public InKeRsaManager rsaManager;
        public int connectTimeoutMillis;
        public int heartbeatIntervalSeconds;
        public int handshakeTimeoutMillis;
        public int loginTimeoutMillis;
        public int subscribeTimeoutMillis;
        public int readTimeoutSeconds;
        public ValueSupplier<ServerAddress> hostSupplier;
        public ValueSupplier<JSONObject> atomSupplier;
        public SocketLogger logger;

        public Settings(UInt32 appId) {
            this.appId = appId;
        }
    }

    private static volatile Settings settings;

    private ConnConfig() {
    }

    public static void init(Settings config) {
        settings = config;
        SocketLog.setLogger(config.logger);
    }

    /**
     * Debug builds check the wire format strictly (a malformed message throws instead of being
     * logged).
     */
    public static boolean isDebug() {
        return AppConfig.DEBUG;
    }

    private static Settings require() {
        Settings current = settings;
        // Connections are made only after the facade has built its session.
        ConnectionUtils.checkState(current != null, "long connection used before the session is built");
        return current;
    }

    public static UInt32 getAppId() {
        return require().appId;
    }

    /**
     * Null when the host config has named no server yet.
     */
    public static ServerAddress getServerAddress() {
        return require().hostSupplier.get();
    }

    public static int getConnectTimeoutMillis() {
        return require().connectTimeoutMillis;
    }

    public static int getReadTimeoutSeconds() {
        return require().readTimeoutSeconds;
    }

    public static int getHeartbeatIntervalSeconds() {
        return require().heartbeatIntervalSeconds;
    }

    public static int getSubscribeTimeoutMillis() {
        return require().subscribeTimeoutMillis;
    }

    public static int getLoginTimeoutMillis() {
        return require().loginTimeoutMillis;
    }

    public static JSONObject getAtomParams() {
        return require().atomSupplier.get();
    }
}
