/*
 * Sends a heartbeat packet on a connection at a fixed interval and turns the matching reply into a
 * round-trip-time event. onConnectStart schedules the periodic send on the shared LoginConfig
 * executor, and onShutdown cancels it. Each successful send records lastBeatTime. A later read
 * carrying the heartbeat command posts now minus that time to the connection as an RttEvent. The
 * remaining listener callbacks defer to the interface defaults.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HeartbeatHandler implements ConnectionListener {

    private final Connection connection;
    private final long intervalSeconds;
    private final UInt16 heartbeatCode;
    /**
     * While this is non-null the heartbeat is running. It is set and cleared only under
     * synchronized(this) in start and stop.
     */
    private volatile ScheduledFuture<?> heartbeatFuture;
    /**
     * Written by the send callback and read by the read path, hence volatile. It starts at
     * construction time, so a reply that arrives before any successful send still yields a finite
     * value.
     */
    private volatile long lastBeatTime = ConnectionUtils.now();

    public HeartbeatHandler(Connection connection, long intervalSeconds, UInt16 heartbeatCode) {
        this.connection = connection;
        this.intervalSeconds = intervalSeconds;
        this.heartbeatCode = heartbeatCode;
    }

    @Override
    public void onChannelRead(ProtocolMessage protocol) {
        if (protocol.cmd.equals(heartbeatCode)) {
            AppLog.debugWithTag("Heartbeat", "接收到心跳回包: " + protocol.text);
            // RTT is measured from the last successful send. If a send fails, lastBeatTime keeps
            // the earlier time and the reported value grows accordingly.
            connection.notifyUserEvent(new RttEvent(ConnectionUtils.now() - lastBeatTime));
        }
    }

    @Override
    public void onConnectStart() {
        startHeartbeat();
    }

    @Override
    public void onShutdown() {
        stopHeartbeat();
    }

    private void startHeartbeat() {
        synchronized (this) {
            // The null check means a repeated onConnectStart does not schedule a second task
            // alongside the first.
            if (heartbeatFuture == null) {
                // The first beat comes 2 seconds after scheduling, then one every intervalSeconds
                // at a fixed rate.
                heartbeatFuture = LoginConfig.executor().scheduleAtFixedRate(
                        () -> sendHeartbeatFor(this), 2, intervalSeconds, TimeUnit.SECONDS);
            }
        }
    }

    private void sendHeartbeat() {
        AppLog.debugWithTag("Heartbeat", "发送心跳, conn:" + connection);
        connection.send(connection.newPacket(heartbeatCode), new Connection.SendCallback() {
            @Override
            public void onFailure(int code, Throwable cause) {
                AppLog.debugWithTag("Heartbeat", "send heartbeat failed, code: " + code, cause);
            }

            @Override
            public void onSuccess() {
                AppLog.debugWithTag("Heartbeat", "send heartbeat success");
                lastBeatTime = ConnectionUtils.now();
            }
        });
    }

    private void stopHeartbeat() {
        synchronized (this) {
            AppLog.debugWithTag("Heartbeat", "stop heartbeat, conn:" + connection);
            if (heartbeatFuture != null) {
                // cancel(true) may interrupt a send that is in progress. Resetting the field to
                // null lets the next onConnectStart schedule again.
                heartbeatFuture.cancel(true);
                heartbeatFuture = null;
            }
        }
    }

    /**
     * Static entry point that the scheduled task calls with this handler.
     */
    public static void sendHeartbeatFor(HeartbeatHandler handler) {
        handler.sendHeartbeat();
    }

    @Override
    public void onChannelActive() {
        ConnectionListener.super.onChannelActive();
    }

    @Override
    public void onChannelInActive() {
        ConnectionListener.super.onChannelInActive();
    }

    @Override
    public void onConnectCanceled(ServerAddress hash, long reconnectDelay) {
        ConnectionListener.super.onConnectCanceled(hash, reconnectDelay);
    }

    @Override
    public void onConnectFailed(Throwable cause, long reconnectDelay) {
        ConnectionListener.super.onConnectFailed(cause, reconnectDelay);
    }

    @Override
    public void onConnectSuccess(ServerAddress hash, long connectSuccessDelta) {
        ConnectionListener.super.onConnectSuccess(hash, connectSuccessDelta);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        ConnectionListener.super.onExceptionCaught(cause);
    }

    @Override
    public void onUserEvent(Object event) {
        ConnectionListener.super.onUserEvent(event);
    }
}
