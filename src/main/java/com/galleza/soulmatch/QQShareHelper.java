/*
 * Shares a ShareInfo to QQ through QQShareManager and reports the outcome. Complete calls onResult
 * with the SDK's object, error calls onError with the UiError code, and cancel calls onDone. Each
 * then shows a delayed toast.
 */
package com.galleza.soulmatch;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShareHelper {

    public void share(Activity activity, ShareInfo share, ShareCallbacks.ResultCallback shareCallback) {
        // A null share returns at once, with no callback and no toast.
        if (share == null) {
            return;
        }
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (shareCallback != null) {
                    shareCallback.onResult(o);
                }
                // The toast shows even with no callback, unlike ShareHelper's Qzone share, where
                // the toast is tied to the callback.
                ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_success));
            }

            @Override
            public void onError(UiError uiError) {
                if (shareCallback != null) {
                    shareCallback.onError(uiError.errorCode);
                }
                ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_failure));
            }

            @Override
            public void onCancel() {
                if (shareCallback != null) {
                    shareCallback.onDone();
                }
                ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_cancel));
            }
        };
        // The ShareInfo fields go positionally, in the same order ShareHelper uses.
        QQShareManager.getInstance().shareToQQ(activity, false, share.accessKey, share.scope, share.redirectUri, share.appSecret, listener);
    }
}
