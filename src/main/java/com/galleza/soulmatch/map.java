package com.galleza.soulmatch;

/**
 * The room subscription succeeded: messages come over the channel again.
 */
public class map extends RoomSubscriptionEvent {
    public map(String roomId) {
        super(roomId);
    }
}
