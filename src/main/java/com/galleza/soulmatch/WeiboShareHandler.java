/*
 * Extends the Weibo SDK share handler, wrapping its result-intent processing in a public method
 * and checking whether the Weibo app is installed.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareHandler extends WbShareHandler {

    public WeiboShareHandler(Activity activity) {
        super(activity);
    }

    public void handleResult(Intent intent, WbShareCallback callback) {
        // Hands the returned intent to the SDK, which reports the share outcome to callback.
        doResultIntent(intent, callback);
    }

    public boolean isWeiboInstalled() {
        return WbSdk.isWbInstall(GlobalContext.getApplication());
    }
}
