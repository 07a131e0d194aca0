/*
 * Builds and sends the WeChat login request. The public entry point loginWithWeChat delegates to
 * buildWxLoginRequest with a null callback. That method copies the platform, code, secret and
 * visitor id from the auth result, the device name from DeviceInfo and the caller's token into a
 * ReqWXLoginParam. It passes that parameter to HttpSender and returns the resulting Observable.
 */
package com.quavatro.tenon.login.model.manager;

import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.network.http.HttpCallback;

import com.quavatro.ingkee.network.http.response.HttpResult;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.AuthResultModel;
import com.galleza.soulmatch.DeviceInfo;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class LoginDataManager {

    /**
     * Eager singleton created when the class loads; the private constructor keeps getInstance the
     * only way to reach it.
     */
    private static final LoginDataManager INSTANCE = new LoginDataManager();

    private LoginDataManager() {
    }

    public static LoginDataManager getInstance() {
        return INSTANCE;
    }

    // =================================== 微信登录 ===================================
    public Observable<HttpResult<LoginResultModel>> loginWithWeChat(AuthResultModel authResultModel, String token) {
        // Passes null for the callback, so the caller works only with the returned Observable.
        return buildWxLoginRequest(authResultModel, token, null);
    }

    // =================================== 微信登录 ===================================

    // =================================== 请求定义 ===================================
    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "USER_ACCOUNT_CODE")
    static class ReqWXLoginParam extends ParamEntity {
        public String platform;
        public String code;
        public String secret;
        public int visitor_id;
        public String dev_name;
        public String yd_token;

        private ReqWXLoginParam() {
        }
    }

    static Observable<HttpResult<LoginResultModel>> buildWxLoginRequest(AuthResultModel authResultModel, String token,
                                                                         HttpCallback<HttpResult<LoginResultModel>> handler) {
        ReqWXLoginParam param = new ReqWXLoginParam();
        param.platform = authResultModel.getPlatform();
        param.code = authResultModel.getCode();
        param.secret = authResultModel.getSecret();
        param.visitor_id = authResultModel.getVisitorId();
        // The device name comes from a static field on DeviceInfo rather than from the auth
        // result, and yd_token is the token argument unchanged.
        param.dev_name = DeviceInfo.devName;
        param.yd_token = token;
        return HttpSender.request(param,
                new HttpResult<>(LoginResultModel.class), handler,
                (byte) 0);
    }

    // =================================== 请求定义 ===================================
}
