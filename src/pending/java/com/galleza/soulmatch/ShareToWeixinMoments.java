/*
 * WeChat Moments share handler that fixes the scene to 1 and reports the Moments target. A
 * web-plus-image share whose image is null or of unknown kind is resent as a plain web-page share
 * with the same title, text and link. Otherwise it goes to the base handler's sendWebAndImage.
 */
package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * 微信朋友圈
 */
public class ShareToWeixinMoments extends WeixinShareHandler {
    public ShareToWeixinMoments(Activity activity, ShareListener shareListener) {
        super(activity, shareListener);
    }

    // 1: 朋友圈场景
    @Override
    int getScene() {
        return 1;
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.WEIXIN_MONMENT;
    }

    @Override
    protected void sendWebAndImage(WebAndImageShareParams webAndImage) throws ShareException{

        if (webAndImage.getImage() == null ||
                webAndImage.getImage().isUnknown()) {
            WebPageShareParams webpage=new WebPageShareParams(webAndImage.getTitle(),webAndImage.getText(),webAndImage.getLink());
            // The original image is carried over even when null or unknown, leaving shareWebPage
            // to handle it.
            webpage.setImage(webAndImage.getImage());
            shareWebPage(webpage);
            return;
        }

        super.sendWebAndImage(webAndImage);
    }
}
