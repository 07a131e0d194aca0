package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Sina Weibo SDK 4.x share result callback (not in any served package).
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
