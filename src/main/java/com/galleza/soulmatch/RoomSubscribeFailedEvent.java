package com.galleza.soulmatch;

/**
 * The room subscription failed or got no answer in time: the HTTP backup takes over.
 */
public class RoomSubscribeFailedEvent extends RoomSubscriptionEvent {
    public RoomSubscribeFailedEvent(String roomId) {
        super(roomId);
    }
}
