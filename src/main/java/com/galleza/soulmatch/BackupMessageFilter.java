package com.galleza.soulmatch;

/**
 * The HTTP backup's filter over what it fetched: drops the reply to its own request and messages
 * the connection delivered already (see DeliveryTracker).
 */
public class BackupMessageFilter {
    private final DeliveryTracker deliveryTracker;

    public BackupMessageFilter(DeliveryTracker deliveryTracker) {
        this.deliveryTracker = deliveryTracker;
    }

    /** True when the message is to be dropped. */
    public boolean shouldDrop(ProtocolMessage message) {
        if (deliveryTracker.takeReply(message)) {
            return true;
        }
        return !deliveryTracker.markDelivered(message);
    }
}
