package com.galleza.soulmatch;

/**
 * The room subscription failed or got no answer in time: the HTTP backup takes over.
 */
public class createListFunction extends RoomSubscriptionEvent {
    public createListFunction(String roomId) {
        super(roomId);
    }
}
