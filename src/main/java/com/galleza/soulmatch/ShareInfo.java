package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.ShareTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the share dialogs share: the platform keys, link, text and the platforms (tags) offered.
 */
public class ShareInfo implements Serializable {
    public String accessKey;
    public String appSecret;
    public String title;
    public String redirectUri;
    public String scope;
    public String subtitle;
    public String summary;
    public String detail;
    public String context;
    public ArrayList<String> tags;
    /**
     * Per-platform overrides of the share text and link, found by their type.
     */
    public List<ShareConfig.ShareData> platformShares;

    /**
     * A card share (CommonShareDialog): the target picked, the app and card ids, the cover image,
     * the card owner's uid (shareFlags) and the drama (script) id; summary holds the background id.
     */
    public ShareTarget shareTarget = ShareTarget.QQ;

    public int appId = 1001;

    public int requestId;

    public String imageUrl = "";
    /**
     * targetUrl defaults to null, while imageUrl defaults to an empty string.
     */
    public String targetUrl;

    public int shareFlags;

    public String dramaId;

    public ShareInfo() {
    }

    public ShareInfo(String accessKey, String appSecret, String title, String redirectUri, String scope) {
        this.accessKey = accessKey;
        this.appSecret = appSecret;
        this.title = title;
        this.redirectUri = redirectUri;
        this.scope = scope;
    }
}
