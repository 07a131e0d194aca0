/*
 * Logs each connection lifecycle event under a tag and keeps counters across connections: messages
 * received, connect attempts, successful connects and summed connect cost. It also records when
 * the last connect started, succeeded and went active. Every callback holds the instance lock, so
 * counters and timestamps change together. The timestamps feed the elapsed times printed by
 * onConnectStart, onChannelInActive and onChannelRead, and onShutdown prints the totals.
 */
package com.galleza.soulmatch;

public class ConnectionStatLogger implements ConnectionListener {
    private final String tag;
    private int receiveCount = 0;
    private int connectTimes = 0;
    private int successTimes = 0;
    /**
     * Sum of costMill over successful connects; each long addition is cast back to int.
     */
    private int totalCost = 0;
    private long connectedAt;
    private long lastActiveAt;
    /**
     * Starts at -1, so the first onConnectStart logs now()+1, e.g. 5001 when now() is 5000.
     */
    private volatile long lastConnectAt = -1L;

    public ConnectionStatLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void onShutdown() {
        synchronized(this) {
            SocketLog.info(this.tag, "onShutdown() called");
            SocketLog.info(this.tag, "stat: total receiveMsgCount: " + this.receiveCount + ", totalConnectTimes: " + this.connectTimes + ", successConnectTimes: " + this.successTimes);
        }
    }

    @Override
    public void onConnectStart() {
        synchronized(this) {
            // The gap is taken before lastConnectAt is overwritten, so it spans consecutive
            // connect starts.
            SocketLog.info(this.tag, "onConnectStart() called, cost since last connect: " + (ConnectionUtils.now() - this.lastConnectAt));
            this.lastConnectAt = ConnectionUtils.now();
            ++this.connectTimes;
        }
    }

    @Override
    public void onConnectSuccess(ServerAddress addr, long costMill) {
        synchronized(this) {
            SocketLog.info(this.tag, "onConnectSuccess，addr: " + addr + ", cost: " + costMill);
            this.connectedAt = ConnectionUtils.now();
            ++this.successTimes;
            this.totalCost = (int)(this.totalCost + costMill);
        }
    }

    @Override
    public void onConnectCanceled(ServerAddress addr, long costMill) {
        synchronized(this) {
            SocketLog.info(this.tag, "onConnectCanceled() called with: addr = [" + addr + "], cost = [" + costMill + "]");
        }
    }

    @Override
    public void onConnectFailed(Throwable cause, long costMill) {
        synchronized(this) {
            SocketLog.info(this.tag, "onConnectFailed() called with: cause = [" + cause + "], cost = [" + costMill + "]");
        }
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        synchronized(this) {
            SocketLog.info(this.tag, "onExceptionCaught() called with: cause = [" + cause + "]");
        }
    }

    @Override
    public void onChannelActive() {
        synchronized(this) {
            SocketLog.info(this.tag, "onChannelActive() called");
            this.lastActiveAt = ConnectionUtils.now();
        }
    }

    @Override
    public void onChannelInActive() {
        synchronized(this) {
            SocketLog.info(this.tag, "onChannelInActive() called");
            // receiveCount is never reset, so this is the total since construction, not the count
            // for this channel.
            SocketLog.info(this.tag, "active time: " + (ConnectionUtils.now() - this.lastActiveAt) + ", receiveMsgCount: " + this.receiveCount);
        }
    }

    @Override
    public void onUserEvent(Object evt) {
        synchronized(this) {
            SocketLog.info(this.tag, "onUserEvent() called with: evt = [" + evt + "]");
        }
    }

    @Override
    public void onChannelRead(ProtocolMessage msg) {
        synchronized(this) {
            ++this.receiveCount;
            // Only the first message this instance ever receives logs timing; reconnects do not
            // log it again.
            if (this.receiveCount == 1) {
                long now = ConnectionUtils.now();
                SocketLog.info(this.tag, "receive first msg, cost since connected: " + (now - this.connectedAt) + ", cost since last active: " + (now - this.lastActiveAt));
            }

            // rescode must not be null here, or equals throws NullPointerException.
            if (!msg.rescode.equals(StatusCodes.SUCCESS)) {
                SocketLog.warn(this.tag, "收到resCode不成功的消息: " + msg);
            }

        }
    }
}
