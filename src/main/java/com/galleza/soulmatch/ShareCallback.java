package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * What a share session reports to ShareManager while it runs.
 */
public interface ShareCallback {

    void onStart(ShareTarget target);

    void onProgress(ShareTarget target, String text);

    void onSuccess(ShareTarget target, int resultCode);

    void onFailure(ShareTarget target, int errorCode, Throwable e);

    void onCancel(ShareTarget target);
}
