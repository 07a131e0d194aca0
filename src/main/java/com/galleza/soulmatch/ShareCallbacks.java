package com.galleza.soulmatch;

import com.sina.weibo.sdk.share.WbShareCallback;

public interface ShareCallbacks {
    interface ShareResponseCallback extends WbShareCallback {
        void onResponse(WeiboShareResponse baseShareResponse);
    }

}
