package com.galleza.soulmatch;

/**
 * The room was left (unsubscribed).
 */
public class computeInitialLoadSize extends removeInvalidatedCallback {
    public computeInitialLoadSize(String roomId) {
        super(roomId);
    }
}
