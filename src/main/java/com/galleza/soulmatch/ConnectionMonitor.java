package com.galleza.soulmatch;

import java.util.concurrent.TimeUnit;

/**
 * Signs one connection in: once the channel is active it sends the login. The heartbeat that keeps
 * the signed-in channel alive is HeartbeatHandler's.
 */
public class ConnectionMonitor implements ConnectionListener {
    private final Connection connection;
    private volatile boolean active;

    public ConnectionMonitor(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onChannelActive() {
        active = true;
        sendLoginWhenCarried();
    }

    @Override
    public void onChannelInActive() {
        active = false;
    }

    /**
     * The connect strategy holds the channel only once bootstrap.connect has returned, which on a
     * fast connect comes after the channel is active; until then a send finds no channel, so the
     * login waits for it while the channel stays active.
     */
    private void sendLoginWhenCarried() {
        if (!active || connection.isShutdown()) {
            return;
        }
        if (connection.isConnected()) {
            connection.dispatcher.sendLogin();
        } else {
            LoginConfig.executor().schedule(this::sendLoginWhenCarried, 5, TimeUnit.MILLISECONDS);
        }
    }
}
