package com.galleza.soulmatch;

/**
 * Posted on the EventBus when a page's share data is known; shouldShare asks the web screen to
 * open its share dialog at once.
 */
public class ShareEvent {
    private final ShareInfo shareInfo;
    private final boolean share;

    public ShareEvent(ShareInfo shareInfo, boolean share) {
        this.shareInfo = shareInfo;
        this.share = share;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public boolean shouldShare() {
        return share;
    }
}
