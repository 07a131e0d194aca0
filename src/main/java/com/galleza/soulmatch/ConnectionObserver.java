package com.galleza.soulmatch;

/**
 * Connects again when a channel drops or the handshake or login is not answered in time (timeout
 * codes 0 and 1); a subscribe timeout (code 2) is left to the HTTP backup. The connection's
 * reconnect policy spaces the attempts.
 */
public class ConnectionObserver implements ConnectionListener {
    private final Connection connection;

    public ConnectionObserver(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onChannelInActive() {
        connection.reconnect("channelInActive");
    }

    @Override
    public void onUserEvent(Object event) {
        if (event instanceof TimeoutEvent && ((TimeoutEvent) event).code != 2) {
            connection.reconnect("timeout-" + ((TimeoutEvent) event).code);
        }
    }
}
