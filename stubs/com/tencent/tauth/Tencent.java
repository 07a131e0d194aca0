/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (the SDK is not served by any
 * registry). There is no QQ client to authorise with here: login answers through the listener with
 * an error, so do shares, and there is never an activity result to hand on.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int ERROR_SDK_UNAVAILABLE = -6;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_SDK_UNAVAILABLE, "QQ SDK not available", "app id " + appId));
        }
        return ERROR_SDK_UNAVAILABLE;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void logout(Context context) {
        releaseResource();
    }

    /** There is no QQ client to share through: the listener gets the same error as login. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_SDK_UNAVAILABLE, "QQ SDK not available", "app id " + appId));
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    public void releaseResource() {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
