/*
 * Contract for one connection attempt: connect through a Bootstrap, report the channel, tell
 * whether it is pending, and cancel.
 */
package com.galleza.soulmatch;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;

public interface ConnectStrategy {
    void cancel();

    Channel getChannel();

    boolean isConnecting();

    void connect(Bootstrap bootstrap, Connection connection);
}
