package com.galleza.soulmatch;

/**
 * The room was left (unsubscribed).
 */
public class computeInitialLoadSize extends RoomSubscriptionEvent {
    public computeInitialLoadSize(String roomId) {
        super(roomId);
    }
}
