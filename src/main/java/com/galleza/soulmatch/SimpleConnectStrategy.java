/*
 * Makes a single direct connection attempt to the address the Connection supplies, and reports
 * start, success, cancellation or failure back to it with the elapsed time. The pending
 * ChannelFuture is stored under the object's lock, so isConnecting and cancel act on the latest
 * attempt, and getChannel hands out the channel only while it is active.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.InkeConnException;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;

public class SimpleConnectStrategy implements ConnectStrategy {
    private ChannelFuture connectFuture;

    @Override
    public Channel getChannel() {
        // A null future, before any connect, maps to null instead of throwing.
        Channel channel = OptionalValue.ofNullable(this.connectFuture).map(ChannelFuture::channel).orElse(null);
        return channel != null && channel.isActive() ? channel : null;
    }

    @Override
    public void connect(Bootstrap bootstrap, Connection listener) {
        long startTime = ConnectionUtils.now();
        listener.notifyConnectStart();
        // Without a network, the attempt fails with NoNetWorkException and elapsed 0, and no
        // connect is started.
        if (ConnectionUtils.isNetworkConnected()) {
            ServerAddress serverTime = listener.getServerAddress();
            if (ServerAddress.isValid(serverTime)) {
                // The completion listener gets the startTime captured here, so the elapsed time it
                // reports covers the whole connect call.
                ChannelFuture channelFuture = bootstrap.connect(serverTime.host, serverTime.port).addListener((future) -> {
                    onConnectDone(startTime, listener, serverTime, future);
                });
                // The future is stored only after addListener, so onConnectDone may run first; it
                // never reads the field, and isConnecting and cancel see the attempt once it is
                // stored.
                synchronized (this) {
                    this.connectFuture = channelFuture;
                }
                return;
            }
            // An invalid address fails at once with elapsed 0 and leaves connectFuture unchanged.
            listener.notifyConnectFailed(new InkeConnException.InvalidConnAddressException("host invalid"), 0);
            return;
        }
        SocketLog.info("SimpleConnectStrategy", "\u7f51\u7edc\u672a\u8fde\u63a5");
        listener.notifyConnectFailed(new InkeConnException.NoNetWorkException(), 0);
    }

    static void onConnectDone(long startTime, Connection listener, ServerAddress address, Future future) throws Exception {
        long elapsed = ConnectionUtils.now() - startTime;
        // Success is checked first, then cancellation, and every other completion counts as a
        // failure with the future's cause.
        if (future.isSuccess()) {
            listener.notifyConnectSuccess(address, elapsed);
        } else if (future.isCancelled()) {
            listener.notifyConnectCanceled(address, elapsed);
        } else {
            listener.notifyConnectFailed(future.cause(), elapsed);
        }
    }

    @Override
    public boolean isConnecting() {
        boolean z;
        synchronized (this) {
            // True only between storing an attempt and its completion; false before the first
            // connect.
            z = this.connectFuture != null && !this.connectFuture.isDone();
        }
        return z;
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if (this.connectFuture == null) {
                return;
            }
            if (!this.connectFuture.isDone()) {
                // cancel(true) is sent only to a pending attempt, but closeChannel still runs on the
                // stored future when it is already done.
                this.connectFuture.cancel(true);
            }
            ConnectionUtils.closeChannel(this.connectFuture, "SimpleConnectStrategy");
        }
    }
}
