package com.galleza.soulmatch;

/**
 * Makes, for each connection, the listener that records the messages coming over the channel in
 * the connection's Heartbeat, so that the HTTP backup does not hand them on a second time.
 */
public final class AppBarConfigurationKt$AppBarConfiguration$1 {
    private static final AppBarConfigurationKt$AppBarConfiguration$1 INSTANCE = new AppBarConfigurationKt$AppBarConfiguration$1();

    private AppBarConfigurationKt$AppBarConfiguration$1() {
    }

    public static AppBarConfigurationKt$AppBarConfiguration$1 XI() {
        return INSTANCE;
    }

    public ConnectionListener handleMessage(final Connection connection) {
        return new ConnectionListener() {
            @Override
            public void onChannelRead(ProtocolMessage message) {
                connection.getHeartbeat().markDelivered(message);
            }
        };
    }
}
