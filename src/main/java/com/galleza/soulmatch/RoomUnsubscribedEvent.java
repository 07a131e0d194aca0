package com.galleza.soulmatch;

/**
 * The room was left (unsubscribed).
 */
public class RoomUnsubscribedEvent extends RoomSubscriptionEvent {
    public RoomUnsubscribedEvent(String roomId) {
        super(roomId);
    }
}
