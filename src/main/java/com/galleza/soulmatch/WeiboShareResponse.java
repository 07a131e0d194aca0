package com.galleza.soulmatch;

/**
 * The Weibo client's answer to a share, as handed to ShareCallbacks.ShareResponseCallback.onResponse:
 * flags is 0 when the share went out, 1 when the user cancelled it and 2 when it failed.
 */
public class WeiboShareResponse {
    public int flags;
}
