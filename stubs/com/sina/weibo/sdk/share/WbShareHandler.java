package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Sina Weibo SDK 4.x share handler (not in any served package). The Weibo
 * client returns to the sharing activity with an intent whose "_weibo_resp_errcode" extra is
 * 0 (done), 1 (cancelled) or 2 (failed); doResultIntent hands that on to the callback.
 */
public class WbShareHandler {
    static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    static final int REQUEST_SHARE = 765;

    protected final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app with the Weibo client; with no client here there is nothing to do. */
    public void registerApp() {
    }

    /**
     * Hands the message's text to the Weibo client's share screen (com.sina.weibo), which answers
     * through doResultIntent; callers check first that the client is installed.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message.textObject == null ? "" : message.textObject.text);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || intent.getExtras() == null) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESP_ERRCODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            case 2:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
