/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (the SDK is not served by any
 * registry). There is no QQ client to authorise with here: login answers through the listener with
 * an error; shares go through the hand-off screen, which answers that QQ is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.AssistActivity;

public class Tencent {
    public static final int ERROR_SDK_UNAVAILABLE = -6;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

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

    /**
     * A share goes through the SDK's hand-off screen (AssistActivity, as the app declares it),
     * started for result 10103; it answers that QQ is not installed, and onActivityResultData or
     * handleResultData hands that to the listener.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startAssist(activity, params, REQUEST_QQ_SHARE);
    }

    /** As shareToQQ, for result 10104. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startAssist(activity, params, REQUEST_QZONE_SHARE);
    }

    private static void startAssist(Activity activity, Bundle params, int requestCode) {
        Intent intent = new Intent(AssistActivity.ACTION).setPackage(activity.getPackageName()).putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    public void releaseResource() {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }

    /** Hands the hand-off screen's answer (an error) to the listener; false when there is none. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data == null || listener == null || !data.hasExtra(AssistActivity.EXTRA_ERROR_CODE)) {
            return false;
        }
        listener.onError(new UiError(data.getIntExtra(AssistActivity.EXTRA_ERROR_CODE, ERROR_SDK_UNAVAILABLE),
                data.getStringExtra(AssistActivity.EXTRA_ERROR_MSG), null));
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return onActivityResultData(0, Activity.RESULT_OK, data, listener);
    }
}
