/*
 * Binds WeixinShareAction to chat shares by fixing the target and the scene; the parent class runs
 * the share itself.
 */
package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * Shares to ShareTarget.WEIXIN with scene 0. startShare adds nothing to the parent's
 * behaviour.
 */
public class ShareToWeixin extends WeixinShareAction {

    /**
     * ShareSessionFactory passes its ShareCallback in as this listener.
     */
    public ShareToWeixin(Activity activity, ShareListener shareContent) {
        super(activity, shareContent);
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.WEIXIN;
    }

    @Override
    public void startShare(ShareParams content) {
        super.startShare(content);
    }

    @Override
    int getScene() {
        return 0;
    }
}
