package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public class ShareParams {
    public ShareTarget shareTarget = ShareTarget.QQ;

    public int appId = 1001;

    public int requestId;

    public String imageUrl = "";
    public String summary = "";
    /**
     * targetUrl defaults to null, while imageUrl and summary default to empty strings.
     */
    public String targetUrl;

    public int shareFlags;
}
