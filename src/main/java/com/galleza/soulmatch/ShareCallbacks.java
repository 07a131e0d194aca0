package com.galleza.soulmatch;

import com.sina.weibo.sdk.share.WbShareCallback;

public interface ShareCallbacks {
    interface ShareResponseCallback extends WbShareCallback {
        void onResponse(WeiboShareResponse baseShareResponse);
    }

    /**
     * What the QQ and Qzone share helpers (QQShareHelper, ShareHelper) report: the SDK's answer
     * (onResult), an error code (onError) or a cancel (onDone). EMPTY ignores all three.
     */
    interface ResultCallback {
        ResultCallback EMPTY = new ResultCallback() {
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onDone() {
            }
        };

        void onResult(Object result);

        void onError(int code);

        void onDone();
    }

}
