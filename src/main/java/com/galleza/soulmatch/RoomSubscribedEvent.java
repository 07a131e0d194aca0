package com.galleza.soulmatch;

/**
 * The room subscription succeeded: messages come over the channel again.
 */
public class RoomSubscribedEvent extends RoomSubscriptionEvent {
    public RoomSubscribedEvent(String roomId) {
        super(roomId);
    }
}
