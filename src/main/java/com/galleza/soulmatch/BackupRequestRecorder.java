package com.galleza.soulmatch;

/**
 * Notes each request the HTTP backup sends, so that its reply is told apart from the messages that
 * come with it (see DeliveryTracker).
 */
public class BackupRequestRecorder {
    private final DeliveryTracker deliveryTracker;

    public BackupRequestRecorder(DeliveryTracker deliveryTracker) {
        this.deliveryTracker = deliveryTracker;
    }

    public void record(ProtocolMessage request) {
        deliveryTracker.expectReply(request);
    }
}
