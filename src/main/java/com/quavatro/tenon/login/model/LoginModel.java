/*
 * Stores the login layout flag and runs the token-based login. performLogin tells the callback the
 * login has started, waits for TokenFetcher's token, and passes it to requestLogin. requestLogin
 * calls LoginDataManager.loginWithWeChat and delivers its result to the callback on the Android
 * main thread. Any stream error is turned into a LoginResultModel with dm_error 10002 and result
 * code -1.
 */
package com.quavatro.tenon.login.model;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.AuthResultModel;
import com.galleza.soulmatch.LoginResultCallback;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.SharedPreferencesHelper;
import com.galleza.soulmatch.TokenFetcher;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.quavatro.tenon.login.model.manager.LoginDataManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LoginModel {
    /**
     * Carries no fields; the annotation alone sets the SERVICEINFO_LAYOUT path key and marks the
     * request as cacheable.
     */
    @RequestDelegate.RequestSpec(path = "SERVICEINFO_LAYOUT", builderClass = InkeDefineUrlBuilder.class, cacheable = true)
    static class LoginLayoutParam extends ParamEntity {
        private LoginLayoutParam() {}
    }

    public static void saveLoginLayout(int layoutFlag) {
        // Stored under "login_layout"; commitEdits writes it out straight away, so later reads see
        // the new flag.
        SharedPreferencesHelper.getInstance().setInt("login_layout", layoutFlag);
        SharedPreferencesHelper.getInstance().commitEdits();
    }

    public static void performLogin(final AuthResultModel wxAuthType, final LoginResultCallback<LoginResultModel> callback) {
        // onStart is called before the token is fetched, so the callback hears about the start
        // even if the token never arrives.
        callback.onStart();
        System.currentTimeMillis();
        // The string emitted by TokenFetcher.fetchToken becomes the wxCode argument of
        // requestLogin.
        TokenFetcher.fetchToken().subscribe((wxCode) -> requestLogin(wxAuthType, callback, wxCode));
    }

    public static void requestLogin(AuthResultModel wxAuthType, final LoginResultCallback<LoginResultModel> callback, String wxCode) {
        LoginDataManager.getInstance().loginWithWeChat(wxAuthType, wxCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.debug("login error:" + e.getMessage());
                        // Any error is reported as a fresh model with dm_error 10002, an empty
                        // message and result code -1, so callers get one failure shape.
                        LoginResultModel model = new LoginResultModel();
                        model.dm_error = 10002;
                        model.error_msg = "";
                        callback.onResult(model, -1);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        // The Subscriber is raw, so this cast assumes the stream emits
                        // HttpResult<LoginResultModel>.
                        onLoginResult((HttpResult<LoginResultModel>) o);
                    }

                    private void onLoginResult(HttpResult<LoginResultModel> result) {
                        // A null result makes no callback call; otherwise the callback gets the
                        // data together with the server's error code.
                        if (result != null) {
                            callback.onResult(result.getData(), result.getErrorCode());
                        }
                    }
                });
    }
}
