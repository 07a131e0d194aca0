package com.galleza.soulmatch;

/**
 * An event of one room subscription (RoomSubscription); roomId is the room id it belongs to.
 */
public class RoomSubscriptionEvent {
    public final String roomId;

    public RoomSubscriptionEvent(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{room=" + roomId + '}';
    }
}
