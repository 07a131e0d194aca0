package com.galleza.soulmatch;

/**
 * An event of one room subscription (RoomSubscription); K0$XI is the room id it belongs to.
 */
public class removeInvalidatedCallback {
    public final String K0$XI;

    public removeInvalidatedCallback(String roomId) {
        this.K0$XI = roomId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{room=" + K0$XI + '}';
    }
}
