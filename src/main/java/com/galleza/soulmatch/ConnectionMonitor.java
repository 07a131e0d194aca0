package com.galleza.soulmatch;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one connection signed in and alive: once the channel is active it sends the login, and
 * after a successful login a heartbeat every heartbeat interval. Each heartbeat reply is reported
 * as an RttEvent, measured from the last heartbeat that went out.
 */
public class ConnectionMonitor implements ConnectionListener {
    private final Connection connection;
    private ScheduledFuture<?> heartbeatTask;
    private volatile long lastBeatTime = MultiDexApplication.now();

    public ConnectionMonitor(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onChannelActive() {
        connection.dispatcher.sendLogin();
    }

    @Override
    public void onUserEvent(Object event) {
        if (event instanceof LoginResultEvent && ((LoginResultEvent) event).success) {
            startHeartbeat();
        }
    }

    @Override
    public void onChannelRead(ProtocolMessage message) {
        if (LifecycleService.CMD_HEARTBEAT_REQ.equals(message.cmd)) {
            connection.notifyUserEvent(new RttEvent(MultiDexApplication.now() - lastBeatTime));
        }
    }

    @Override
    public void onChannelInActive() {
        stopHeartbeat();
    }

    @Override
    public void onShutdown() {
        stopHeartbeat();
    }

    private synchronized void startHeartbeat() {
        // A login after a reconnect finds the task of the old channel stopped; a repeated login on
        // the same channel keeps the running one.
        if (heartbeatTask != null) {
            return;
        }
        long interval = ConnConfig.getHeartbeatIntervalSeconds();
        heartbeatTask = LoginConfig.executor().scheduleAtFixedRate(this::sendHeartbeat, interval, interval, TimeUnit.SECONDS);
    }

    private synchronized void stopHeartbeat() {
        MultiDexApplication.cancelQuietly(heartbeatTask);
        heartbeatTask = null;
    }

    private void sendHeartbeat() {
        connection.send(connection.newPacket(LifecycleService.CMD_HEARTBEAT_REQ), new Connection.SendCallback() {
            @Override
            public void onSuccess() {
                lastBeatTime = MultiDexApplication.now();
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                SocketLog.debug("Heartbeat", "send heartbeat failed, code: " + code, throwable);
            }
        });
    }
}
