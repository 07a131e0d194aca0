package com.galleza.soulmatch;

/**
 * Signs one connection in: once the channel is active it sends the login. The heartbeat that keeps
 * the signed-in channel alive is HeartbeatHandler's.
 */
public class ConnectionMonitor implements ConnectionListener {
    private final Connection connection;

    public ConnectionMonitor(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onChannelActive() {
        connection.dispatcher.sendLogin();
    }
}
