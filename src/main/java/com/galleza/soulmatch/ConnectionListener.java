package com.galleza.soulmatch;

/**
 * Events from Connection. onShutdown is delivered once, and then the listener is removed. Every
 * event is ignored unless the listener overrides it.
 */
public interface ConnectionListener {
    default void onConnectStart() {
    }
    default void onConnectSuccess(ServerAddress serverAddress, long connectCost) {
    }
    default void onConnectCanceled(ServerAddress serverAddress, long connectCost) {
    }
    default void onConnectFailed(Throwable throwable, long connectCost) {
    }

    default void onChannelActive() {
    }

    default void onChannelInActive() {
    }

    default void onChannelRead(ProtocolMessage message) {
    }

    default void onExceptionCaught(Throwable throwable) {
    }

    default void onUserEvent(Object event) {
    }

    default void onShutdown() {
    }
}
