/*
 * Share params are routed by their runtime type to abstract per-kind methods that subclasses
 * implement. Those subclasses build a Bundle and call shareToTencent, which makes a Tencent client
 * and passes it, with the shared uiListener, to performShare. Every SDK result therefore comes
 * back through that single listener field.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.os.Bundle;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * A share through QQ Connect (ShareToQzone): the params go to the share method of their kind, which
 * builds the SDK's bundle and hands it to shareToTencent; the SDK answers uiListener, which reports
 * to the share's listener (done, failed with the SDK's code, or cancelled).
 */
public abstract class TencentShareHandler extends ShareAction {

    /**
     * One listener instance serves every share this handler starts. Each callback reads
     * getShareListener again, so when no listener is set at that moment, the result is dropped.
     */
    protected final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (getShareListener() != null) {
                // Success is reported as progress 200, not through a separate completion call.
                getShareListener().onProgress(getShareTarget(), 200);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (getShareListener() != null) {
                getShareListener().onError(getShareTarget(), uiError.errorCode, new ShareException(uiError.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            if (getShareListener() != null) {
                // A cancel ends the share without reporting an error.
                getShareListener().onEnd(getShareTarget());
            }
        }
    };

    public TencentShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    /** The SDK shares from the activity, so the share keeps it. */
    @Override
    protected boolean usesActivityContext() {
        return true;
    }

    @Override
    public void extractShareImage(ShareParams params) {
        // The superclass step runs first, so its work on params is finished before any share
        // method sees them.
        super.extractShareImage(params);
        // The first matching instanceof wins, so params of several of these types go to the
        // earliest branch.
        if (params instanceof LayoutShareParams) {
            shareLayout((LayoutShareParams) params);
        } else if (params instanceof ImageShareParams) {
            shareImage((ImageShareParams) params);
        } else if (params instanceof WebAndImageShareParams) {
            shareWebAndImage((WebAndImageShareParams) params);
        } else if (params instanceof LinkShareParams) {
            shareLink((LinkShareParams) params);
        } else if (params instanceof MutableImageShareParams) {
            shareWebPage((MutableImageShareParams) params);
        } else {
            throw new ShareException("Unsupported share params " + params, -237);
        }
    }

    protected abstract void shareWebPage(MutableImageShareParams params) throws ShareException;

    protected abstract void shareWebAndImage(WebAndImageShareParams params) throws ShareException;

    protected abstract void shareLayout(LayoutShareParams params) throws ShareException;

    protected abstract void shareLink(LinkShareParams params) throws ShareException;

    protected abstract void shareImage(ImageShareParams params) throws ShareException;

    protected void shareToTencent(Activity activity, Bundle bundle) {
        // A new Tencent client is created on each call, from QQShareManager's app id and the given
        // activity.
        Tencent tencent = Tencent.createInstance(QQShareManager.getInstance().getAppId(), activity);
        // The subclass picks the SDK call in performShare, and its results arrive on uiListener.
        performShare(activity, tencent, bundle, uiListener);
    }

    protected abstract void performShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener);
}
