package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * Shares to ShareTarget.WEIXIN with request code 0. startShare adds nothing to the parent's
 * behaviour.
 */
public class dispatchChildAttached extends WeixinShareAction {

    public dispatchChildAttached(Activity activity, ShareListener shareContent) {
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
