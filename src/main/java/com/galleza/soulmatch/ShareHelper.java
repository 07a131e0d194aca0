package com.galleza.soulmatch;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareHelper {

    public void shareToQzone(Activity activity, ShareInfo qzone, ShareCallbacks.ResultCallback shareCallback) {
        // Null content returns without calling the callback.
        if (qzone == null) return;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // ShareInfo fields map as follows: accessKey to title, scope to summary, redirectUri to
        // targetUrl, and appSecret to the single image URL.
        params.putString("title", qzone.accessKey);
        params.putString("summary", qzone.scope);
        params.putString("targetUrl", qzone.redirectUri);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(qzone.appSecret);
        params.putStringArrayList("imageUrl", imageUrls);
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // Toasts appear only when a callback is given.
                if (shareCallback != null) {
                    shareCallback.onResult(o);
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_success));
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (shareCallback != null) {
                    shareCallback.onError(uiError.errorCode);
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_failure));
                }
            }

            @Override
            public void onCancel() {
                if (shareCallback != null) {
                    // A cancel is reported through onDone, not onError.
                    shareCallback.onDone();
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_cancel));
                }
            }
        };
        // A new Tencent instance is created for every share. It is logged out before shareToQzone
        // is called.
        Tencent tencent = Tencent.createInstance(QQShareManager.getInstance().getAppId(), activity);
        tencent.logout(activity);
        tencent.shareToQzone(activity, params, listener);
    }
}
