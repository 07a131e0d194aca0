/*
 * Holds three login helpers. One saves the login page layout type, one runs a WeChat login through
 * LoginDataManager and reports the result to a ResultListener, and one sends a red-packet cash
 * notice whose result goes to a DefaultSubscriber.
 */
package com.quavatro.ingkee.business.login.model;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.business.login.model.manager.LoginDataManager;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.http.ResultListener;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.mechanism.preference.LocalPrefs;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LoginModel {

    /**
     * 存储登陆页的类型
     */

    public static void storeLoginLayout(int layouttype)
    {
        // Committed at once; LoginLayoutSubscriber calls this with a value already clamped to
        // 0..3.
        LocalPrefs.getInstance().putInt("login_layout", layouttype);
        LocalPrefs.getInstance().commit();
    }



    public static void loginWithWechat(final WxLoginParam WXLoginParam, final ResultListener<LoginResultModel> listener)
    {
        // onStart runs before the request is made. A stream error reports a null model with code
        // -1, but a null response reports nothing, so the listener can see onStart with no
        // matching onResult.
        listener.onStart();
        final long timeoutMoment = System.currentTimeMillis();
        LoginDataManager.getInstance().wxLogin(WXLoginParam).a(AndroidSchedulers.mainThread()).b(new Subscriber() {
            public void onNext(Object res) {
                handleResponse((InkeResponse<LoginResultModel>) res);
            }

            public void onCompleted() {
            }

            public void onError(Throwable e) {
                listener.onResult(null, -1);
            }

            public void handleResponse(InkeResponse<LoginResultModel> rsp) {
                if (rsp != null) {
                    listener.onResult(rsp.getData(), rsp.getCode());
                }
            }
        });
    }

    // 通知红包提现
    public static void notifyRedpacketCash(int uid) {
        LoginDataManager.getRedpacketCashNotice(uid).b(new DefaultSubscriber("LoginModel:redpacketCashNotice"));
    }

    /**
     * Marked secure; it carries no parameters of its own.
     */
    @RequestDelegate.RequestSpec(path = "SERVICEINFO_LAYOUT", secure = true, builderClass = InkeDefineUrlBuilder.class)
    private static class LoginLayoutParam extends ParamEntity {
        private LoginLayoutParam() {
        }
    }
}
