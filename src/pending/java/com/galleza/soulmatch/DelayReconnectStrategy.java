/*
 * Defers reconnection through a DelayScheduler instead of connecting at once. accept() registers
 * this object as a listener on the config. Each reconnect() schedules processMessage on the
 * executor from ExecutorProvider, and processMessage then calls connect on getConnection(). A
 * successful connection cancels pending work. Shutdown cancels and then shuts down the scheduler.
 * The other listener events are passed, with this object, to ConnectionListenerDefaults.
 */
package com.galleza.soulmatch;

public class DelayReconnectStrategy extends ReconnectStrategy implements ConnectionListener {
    private final DelayScheduler scheduler;
    public DelayReconnectStrategy(int delayEvictTime, float delayAccuracyTime, int delayMaxSlot) {
        // The three tuning values go unchanged to the scheduler, which this strategy owns for its
        // whole life.
        scheduler = new DelayScheduler(delayEvictTime, delayAccuracyTime, delayMaxSlot);
    }

    @Override
    public void accept(ConnectionConfig mCfg) {
        // The base handling runs first, and then addListener2 registers this object so that
        // connect-success and shutdown events reach the scheduler.
        super.accept(mCfg);
        mCfg.addListener2(this);
    }

    private void doReconnect(String channelId) {
        getConnection().connect(channelId);
    }

    @Override
    public void reconnect(String channelId) {
        // The connection attempt runs later on the executor from ExecutorProvider, not on the
        // caller's thread.
        scheduler.schedule(ExecutorProvider.get(), () -> processMessage(channelId));
    }

    @Override
    public void onConnectSuccess(Channel channel, long delayTime) {
        scheduler.cancel();
    }

    @Override
    public void onShutdown() {
        scheduler.cancel();
        // Pending work is cancelled before the scheduler is shut down.
        scheduler.shutdown();
    }

    public void processMessage(String channelId) {
        doReconnect(channelId);
    }

    @Override
    public void onChannelActive() {
        ConnectionListenerDefaults.onChannelActive(this);
    }

    @Override
    public void onChannelInActive() {
        ConnectionListenerDefaults.onChannelInActive(this);
    }

    @Override
    public void onChannelRead(ChannelMessage message) {
        ConnectionListenerDefaults.onChannelRead(this, message);
    }

    @Override
    public void onConnectCanceled(Channel channel, long time) {
        ConnectionListenerDefaults.onConnectCanceled(this, channel, time);
    }

    @Override
    public void onConnectFailed(Throwable e, long time) {
        ConnectionListenerDefaults.onConnectFailed(this, e, time);
    }

    @Override
    public void onConnectStart() {
        ConnectionListenerDefaults.onConnectStart(this);
    }

    @Override
    public void onExceptionCaught(Throwable e) {
        ConnectionListenerDefaults.onExceptionCaught(this, e);
    }

    @Override
    public void onUserEvent(Object event) {
        ConnectionListenerDefaults.onUserEvent(this, event);
    }
}
