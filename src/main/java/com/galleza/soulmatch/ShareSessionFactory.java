package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * Makes the session that shares to a target: Qzone through QQ Connect, WeChat chats, Weibo through
 * SinaAssistActivity, copying the link, saving or making a picture. QQ chats and the WeChat moments
 * have no session in the build: for them create returns null and ShareManager reports -237
 * "Unknown share type".
 */
public class ShareSessionFactory {

    public ShareSession create(Activity activity, ShareTarget target, ShareCallback callback) {
        switch (target) {
            case QZONE:
                return new ShareToQzone(activity, callback);
            case WEIXIN:
                return new ShareToWeixin(activity, callback);
            case SINA:
                return new ShareToSina(activity, callback);
            case COPY:
            case COPY_LINK:
                return new CopyShareAction(activity, callback);
            case SAVE_PIC:
                return new SavePicShareAction(activity, callback);
            case GENERATE_PIC:
                return new GeneratePicShareAction(activity, callback);
            default:
                return null;
        }
    }
}
