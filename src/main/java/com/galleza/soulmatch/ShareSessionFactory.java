package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * Makes the session that shares to a target. The platform sessions (WeChat, QQ, Qzone, Weibo,
 * copy, picture) are not in the build yet, so every target is one it cannot handle: create returns
 * null and ShareManager reports -237 "Unknown share type".
 */
public class ShareSessionFactory {

    public ShareSession create(Activity activity, ShareTarget target, ShareCallback callback) {
        return null;
    }
}
