/*
 * Callbacks for one share target: start, progress, error, end and plain messages.
 * ShareListenerAdapter folds start, progress and error into a single onResult call that carries a
 * code. End and message are left as empty defaults.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public interface ShareListener {

    void onStart(ShareTarget target);

    void onProgress(ShareTarget target, int progress);

    void onError(ShareTarget target, int resId, Throwable t);

    void onEnd(ShareTarget target);

    void onMessage(ShareTarget target, String message);

    /**
     * onProgress and onError are final, so subclasses see them only through onResult. Subclasses
     * can still override onStart.
     */
    abstract class ShareListenerAdapter implements ShareListener {
        @Override
        public final void onProgress(ShareTarget target, int progress) {
            // 200：成功
            onResult(target, 200, null);
        }

        @Override
        public final void onError(ShareTarget target, int resId, Throwable t) {
            onResult(target, resId, t);
        }

        @Override
        public void onStart(ShareTarget target) {
            // 201：开始
            onResult(target, 201, null);
        }

        protected abstract void onResult(ShareTarget target, int resId, Throwable t);

        @Override
        public void onEnd(ShareTarget target) {
        }

        @Override
        public void onMessage(ShareTarget target, String message) {

        }
    }
}
