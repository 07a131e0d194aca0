package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * What a share session reports to ShareManager while it runs. The sessions (ShareAction) report as
 * a ShareListener: a progress report is the share's success (as ShareListenerAdapter reads it), an
 * error its failure, its end without a result a cancel, and a message the progress text.
 */
public interface ShareCallback extends ShareListener {

    void onStart(ShareTarget target);

    void onProgress(ShareTarget target, String text);

    void onSuccess(ShareTarget target, int resultCode);

    void onFailure(ShareTarget target, int errorCode, Throwable e);

    void onCancel(ShareTarget target);

    @Override
    default void onProgress(ShareTarget target, int progress) {
        onSuccess(target, progress);
    }

    @Override
    default void onError(ShareTarget target, int resId, Throwable t) {
        onFailure(target, resId, t);
    }

    @Override
    default void onEnd(ShareTarget target) {
        onCancel(target);
    }

    @Override
    default void onMessage(ShareTarget target, String message) {
        onProgress(target, message);
    }
}
