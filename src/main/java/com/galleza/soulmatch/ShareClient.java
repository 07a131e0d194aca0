package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * What screens call to share: runs the share through ShareManager and reports its end to the
 * caller as one code, 200 success, 201 cancelled, 202 failed.
 */
public class ShareClient {

    private final ShareManager shareManager = ShareManager.getInstance();

    public interface Callback {
        void onStart(ShareTarget target);

        void onResult(ShareTarget target, int code, Throwable error);
    }

    public void share(Activity activity, ShareTarget target, ShareParams params, final Callback callback) {
        shareManager.startShare(activity, target, params, callback == null ? null : new ShareCallback() {
            @Override
            public void onStart(ShareTarget target) {
                callback.onStart(target);
            }

            @Override
            public void onProgress(ShareTarget target, String text) {
            }

            @Override
            public void onSuccess(ShareTarget target, int resultCode) {
                callback.onResult(target, 200, null);
            }

            @Override
            public void onFailure(ShareTarget target, int errorCode, Throwable e) {
                callback.onResult(target, 202, e);
            }

            @Override
            public void onCancel(ShareTarget target) {
                callback.onResult(target, 201, null);
            }
        });
    }

    /**
     * Share SDK screens return to the calling activity; its onActivityResult hands the result here
     * for the share in progress.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        shareManager.onActivityResult(activity, requestCode, resultCode, data);
    }
}
