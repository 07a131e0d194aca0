package com.galleza.soulmatch;

/**
 * Events from Connection. onShutdown is delivered once, and then the listener is removed.
 */
public interface ConnectionListener {
    void onConnectStart();
    void onConnectSuccess(ServerAddress serverAddress, long connectCost);
    void onConnectCanceled(ServerAddress serverAddress, long connectCost);
    void onConnectFailed(Throwable throwable, long connectCost);

    void onChannelActive();

    void onChannelInActive();

    void onChannelRead(ProtocolMessage message);

    void onExceptionCaught(Throwable throwable);

    void onUserEvent(Object event);

    void onShutdown();
}
