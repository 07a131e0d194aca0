package com.galleza.soulmatch;

/**
 * Posted on the event bus when WeChat reports a finished share.
 */
public class ShareResultEvent {
    public final ShareManager.PayParams params;

    public ShareResultEvent(ShareManager.PayParams params) {
        this.params = params;
    }
}
