package com.galleza.soulmatch;

import android.view.View;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import java.util.List;

/**
 * Listener for login
 */
public interface LoginListener {

    /**
     * 一键登录控件
     */
    List<View> requireFastLoginUI();

    /**
     * 监听一键登录, 协议选择变化
     */
    void onFastLoginCheckBoxChanged(boolean checked);

    /**
     * @param loginType 登录方式
     */
    void onLoginStart(String loginType);

    /**
     * 登录成功
     */
    void onLoginSuccess(LoginResultModel resultModel, String phone);

    /**
     * 登录失败
     */
    void onLoginFail(LoginResultModel exception, String phone);
}
