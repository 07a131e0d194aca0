package com.galleza.soulmatch;

/**
 * Posted on the EventBus before a WeChat share: enabled is true for a chat, false for moments.
 */
public class ShareToWxEvent {
    public final boolean enabled;

    public ShareToWxEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
