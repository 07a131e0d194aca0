package com.galleza.soulmatch;

/**
 * Makes, for each connection, the listener that records the messages coming over the channel in
 * the connection's DeliveryTracker, so that the HTTP backup does not hand them on a second time.
 */
public final class DeliveredMessageRecorder {
    private static final DeliveredMessageRecorder INSTANCE = new DeliveredMessageRecorder();

    private DeliveredMessageRecorder() {
    }

    public static DeliveredMessageRecorder getInstance() {
        return INSTANCE;
    }

    public ConnectionListener newListener(final Connection connection) {
        return new ConnectionListener() {
            @Override
            public void onChannelRead(ProtocolMessage message) {
                connection.getDeliveryTracker().markDelivered(message);
            }
        };
    }
}
