/*
 * Runs one share at a time through a process-wide singleton. startShare wraps the caller's
 * callback in a proxy and has the factory build a session for the target. It then reports start
 * and hands the params to the session; a second start releases any unfinished session first. The
 * proxy logs each event and forwards it. On success, failure or cancel it releases its session and
 * clears the current share if that share is still its own. Sessions that finish inside startShare
 * are cleared at once; others wait for onActivityResult, which passes the result to the current
 * session with the stored proxy.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    /** The app's one share manager; ShareClient shares through it. */
    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** The share in progress, null when none is. */
    public ShareSession getCurrentShare() {
        return currentShare;
    }

    /** A share's result as WeChat reports it: the share, its error code and message. */
    public static class PayParams {
        public final ShareSession share;
        public final String code;
        public final String message;

        public PayParams(ShareSession share, String code, String message) {
            this.share = share;
            this.code = code;
            this.message = message;
        }
    }

    private final ShareSessionFactory sessionFactory = new ShareSessionFactory();
    private ShareCallback callback;
    /**
     * Shared with ShareCallbackProxy.release, which nulls it only when it still points at that
     * proxy's session.
     */
    private ShareSession currentShare;

    public void startShare(Activity activity, ShareTarget target, ShareParams shareParams, ShareCallback callback) {
        ShareGuard.ensureReady();
        Checks.checkNotNullMessage(shareParams, "shareParams 不能为null");
        // An unfinished share is released and dropped rather than kept, so only the newest share
        // can receive results.
        if (currentShare != null) {
            currentShare.release();
            currentShare = null;
            ShareLog.warn("开始下一次分享了，但是上一次分享还没有完成，activity: %s, target: %s, params: %s", activity, target, shareParams);
        }
        // The parameter now holds the proxy, so every callback below goes through its logging and
        // release.
        callback = new ShareCallbackProxy(callback);
        this.callback = callback;
        ShareSession session = sessionFactory.create(activity, target, callback);
        ((ShareCallbackProxy) callback).setSession(session);
        currentShare = session;

        if (session != null) {
            try {
                callback.onStart(target);
                session.extractShareImage(shareParams);
            } catch (ShareException ex) {
                ShareLog.error("分享过程中发生异常 target: %s, params: %s, exception=%s", target, shareParams, ex.getMessage());
                callback.onFailure(target, ex.getCode(), ex);
            } catch (Exception ex) {
                ShareLog.error("分享过程中发生异常 target: %s, params: %s, exception=%s", target, shareParams, ex.getMessage());
                callback.onFailure(target, -236, ex);
            } finally {
                // sessions that finish right away are released here
                if (session.isInstantShare()) {
                    // Runs even after a failure, when the proxy's release has already nulled
                    // currentShare; clearSession tolerates that null.
                    clearSession();
                }
            }
        } else {
            // -237 means the factory built no session for this target; currentShare is null here.
            callback.onFailure(target, -237, new ShareException("Unknown share type"));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Without a current share the result is ignored.
        if (currentShare != null) {
            currentShare.onActivityResult(activity, requestCode, resultCode, data, callback);
        }
    }


    private void clearSession() {
        if (currentShare != null) {
            currentShare.release();
        }
        currentShare = null;
    }

    static class ShareCallbackProxy implements ShareCallback {
        private ShareCallback delegate;
        private ShareSession session;

        ShareCallbackProxy(ShareCallback delegate) {
            this.delegate = delegate;
        }

        void setSession(ShareSession session) {
            this.session = session;
        }

        @Override
        public void onStart(ShareTarget target) {
            ShareLog.debug("%s 开始分享", target);
            if (delegate != null) {
                delegate.onStart(target);
            }
        }

        @Override
        public void onProgress(ShareTarget target, String text) {
            ShareLog.debug("%s 分享进度: %s", target, text);
            // Progress is shown as a delayed toast and, unlike the other events, is not forwarded
            // to the delegate.
            ToastHelper.showDelayed(text);
        }

        @Override
        public void onSuccess(ShareTarget target, int resultCode) {
            ShareLog.debug("%s 分享成功, code: %s", target, resultCode);
            if (delegate != null) {
                delegate.onSuccess(target, resultCode);
            }
            release();
        }

        @Override
        public void onFailure(ShareTarget target, int errorCode, Throwable e) {
            ShareLog.warn("%s 分享失败：code: %s", target, errorCode);
            if (delegate != null) {
                delegate.onFailure(target, errorCode, e);
            }
            release();
        }

        @Override
        public void onCancel(ShareTarget target) {
            ShareLog.debug("%s 分享取消", target);
            if (delegate != null) {
                delegate.onCancel(target);
            }
            release();
        }

        /**
         * After the first terminal event both references are null, so later calls do nothing.
         */
        private void release() {
            if (session != null) {
                session.release();
                // The identity check keeps a proxy from an older share that finishes late from
                // clearing a newer one.
                if (INSTANCE.currentShare == session) {
                    INSTANCE.currentShare = null;
                }
            }
            session = null;
            delegate = null;
        }
    }
}
