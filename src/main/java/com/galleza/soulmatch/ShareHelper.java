package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareHelper {

    private Activity activity;
    private ShareManager shareManager;
    private ShareListener listener;
    private WeiboShareHandler weiboShareHandler;

    public ShareHelper() {
    }

    /**
     * The Weibo share that SinaAssistActivity runs for the share in progress of shareManager; its
     * end goes to listener.
     */
    public ShareHelper(Activity activity, ShareManager shareManager, ShareListener listener) {
        this.activity = activity;
        this.shareManager = shareManager;
        this.listener = listener;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        weiboShareHandler = new WeiboShareHandler(activity);
        weiboShareHandler.registerApp();
    }

    /**
     * Sends the params as one text (title, text, link) to the Weibo client; without the client the
     * share fails at once (202).
     */
    public void share(ShareParams params) {
        if (!weiboShareHandler.isWeiboInstalled()) {
            listener.onError(ShareTarget.SINA, 202, new ShareException("Weibo is not installed", 202));
            return;
        }
        TextObject text = new TextObject();
        text.text = params.getTitle() + " " + params.getText() + " " + params.getLink();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        weiboShareHandler.shareMessage(message, false);
    }

    /** The Weibo client's answer goes to the screen (a WbShareCallback). */
    public void handleIntent(Activity activity, Intent intent) {
        weiboShareHandler.handleResult(intent, (WbShareCallback) activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The Weibo client answered the share: it is done. */
    public void onResponse(WeiboShareResponse response) {
        listener.onProgress(ShareTarget.SINA, 200);
    }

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
