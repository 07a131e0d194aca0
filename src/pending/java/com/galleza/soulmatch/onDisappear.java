/*
 * Login entry points that open the verify page, start phone login, and pass verification urls and
 * results to a callback. The callback is a static field, so each new instance replaces it for all
 * instances. The constructor also installs the h5 listener on getScaleX.INSTANCE.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavatro.tenon.login.ui.PhoneLoginActivity;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

/**
 * 对外api
 */
public class onDisappear implements addFlags {

    public static setMode callback;

    public onDisappear(setMode callback, getPivotX h5Listener) {
        this.callback = callback;
        getScaleX.INSTANCE.setListener(h5Listener);
    }

    /**
     * start verify page.
     */
    @Override
    public void handleMessage(Context context, String url) {
        LoginDialogActivity.start(context, url);
    }

    /**
     * start phone login.
     *
     * @param context     上下文
     * @param fromPage    从哪个页面跳转
     * @param phoneNumber 预设手机号
     */
    @Override
    public void reportFailure(Context context, String fromPage, String phoneNumber) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("FROM_PHONE_LOGIN", fromPage);
        // The number extra is added only when it is non-empty, so the login screen gets no preset
        // for null or "".
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("SET_PHONE_NUMBER", phoneNumber);
        }
        removeCallbacks.startActivity(context, intent);
    }

    /**
     * 获取验证地址.
     *
     * @param url 验证页面
     */
    @Override
    public void reportProgress(Context context, String type, String url) {
        // With no callback set, the url here and the result below are dropped silently.
        if (callback != null) {
            callback.showVerifyUrl(context, type, url);
        }
    }

    /**
     * 展示验证结果.
     *
     * @param verifyResult   是否验证成功
     * @param verifyErrorMsg 错误信息
     */
    @Override
    public void reportResult(Context context, String logType, Boolean verifyResult, String verifyErrorMsg) {
        if (callback != null) {
            callback.showVerifyDialog(context, logType, verifyResult, verifyErrorMsg);
        }
    }
}
