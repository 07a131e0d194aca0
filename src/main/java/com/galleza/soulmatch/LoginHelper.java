/*
 * Drives three login routes (WeChat, QQ and one-tap phone login through JVerification), each of
 * which gets a third-party credential, exchanges it with the server, records the outcome with
 * LoginTracker and reports it to the LoginListener. WeChat runs loginWithWechat, then the auth
 * event arrives in onEventMainThread, which may call toLoginWithWechat. QQ runs loginWithQQ, whose
 * SDK callback calls toLoginWithQQ. Phone login runs prepareFastPhoneLogin, whose SDK callback
 * calls toLoginWithFastPhone. All of them share the listener field, which release() clears, and
 * every async callback checks it first, so results that arrive after release are dropped.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.jl.common.tools.DeviceUtils;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.tenon.login.model.AccountCtrl;
import com.quavatro.tenon.login.model.LoginModel;
import com.quavatro.tenon.login.model.PhoneLoginCtrl;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class LoginHelper {

    /**
     * Created on the first loginWithQQ call and reused after that; release() frees its resources.
     */
    private Tencent tencentClient;
    /**
     * Created on the first loginWithWechat call. If it is still null when an auth event takes the
     * handleAuthResponse branch, that response is dropped.
     */
    private WXAccount wxAccount;

    /**
     * One failure model shared by all instances, with dm_error -1. It is passed to onLoginFail
     * whenever there is no server model to report.
     */
    private static LoginResultModel emptyLoginResult;

    static {
        emptyLoginResult = new LoginResultModel();
        emptyLoginResult.dm_error = -1;
        emptyLoginResult.error_msg = "";
    }

    /**
     * Set in the constructor and nulled by release(). Every callback and wrapper checks it, and
     * null turns them into no-ops.
     */
    private LoginListener listener;

    public LoginHelper(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Frees both SDK clients, closes any open one-tap auth page and detaches the listener, so
     * in-flight requests end silently.
     */
    public void release() {
        if (wxAccount != null) {
            wxAccount.release();
        }
        if (tencentClient != null) {
            tencentClient.releaseResource();
        }
        JVerificationInterface.dismissLoginAuthActivity();
        listener = null;
    }

    /**
     * When WeChat is not installed, only a dialog is shown and no request is made. Otherwise the
     * result comes back later through onEventMainThread.
     */
    public void loginWithWechat(Context context) {
        if (wxAccount == null) {
            wxAccount = WXAccount.getInstance(context);
        }
        if (!wxAccount.isWxAppInstalled()) {
            AlertDialogs.showWeixinDialog(context, ResUtils.getString(com.quavatro.tenon.login.R.string.share_fail_not_install_tip));
        } else {
            wxAccount.requestLogin();
        }
    }

    /**
     * On a "get_weixin_code" event that has extras, it signals start and tracks auth success. The
     * server switch "wechat_code_login" then decides between exchanging the response token here
     * and handing the extras back to wxAccount.
     */
    public void onEventMainThread(WeixinAuthEvent event) {
        if (event == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (event.type.equals("get_weixin_code") && event.extras != null) {
            onLoginStartWrap("login_type_wx");
            LoginTracker.trackLoginAuthThird("weixin", 0, null, LoginDialogActivity.loginSource);

            if (ServiceInfoManager.getInstance().getSwitch("wechat_code_login")) {
                // The account secret is built from two empty strings.
                toLoginWithWechat(event.extras.getString("_wxapi_sendauth_resp_token"), AccountCtrl.buildAccountSecret("", ""));
            } else {
                if (wxAccount != null) {
                    wxAccount.handleAuthResponse(event.extras);
                }
            }
        } else {
            // 微信授权失败
            if (event.extras == null) {
                // Failure is reported only when extras are null. An event of another type that has
                // extras falls through with no callback at all.
                LoginTracker.trackLoginAuthThird("weixin", -1, ResUtils.getString(com.quavatro.tenon.login.R.string.login_request_wx_unionid_failure), LoginDialogActivity.loginSource);
                ToastHelper.showDelayed("授权失败");
            }
        }
    }

    /**
     * Exchanges a WeChat token for a login. A null model is tracked with the message "result
     * null". Success is tracked with code 0 and isNewUser set to 1 when first_login is true,
     * otherwise 0.
     */
    public void toLoginWithWechat(String wxToken, String secretKey) {
        LoginModel.performLogin(new AuthResultModel("weixin", wxToken, secretKey), new LoginResultCallback<LoginResultModel>() {
            @Override
            public void onResult(LoginResultModel loginResultModel, int resultCode) {
                if (listener == null) {
                    return;
                }
                if (loginResultModel == null || !loginResultModel.isSuccess()) {
                    String errorMsg = loginResultModel != null ? loginResultModel.error_msg : "result null";
                    sendWXLoginResult(0, resultCode, errorMsg, LoginDialogActivity.loginSource);
                    onLoginFailWrap(loginResultModel, "login_type_wx");
                } else {
                    sendWXLoginResult(loginResultModel.first_login ? 1 : 0, 0, null, LoginDialogActivity.loginSource);
                    onLoginSuccessWrap(loginResultModel, "login_type_wx");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Tags tracker results with the platform "weixin".
     */
    private void sendWXLoginResult(int isNewUser, int code, String msg, String entrance) {
        LoginTracker.trackLoginResult("weixin", isNewUser, code, msg, entrance);
    }

    /**
     * The QQ SDK returns a JSON object. JSONObject.getString throws when any of access_token,
     * expires_in or openid is missing, which sends control to the catch branch. The start callback
     * fires only after the null check, so a null result fails without a preceding onLoginStart.
     */
    public void loginWithQQ(Activity activity) {
        if (tencentClient == null) {
            tencentClient = Tencent.createInstance(ThirdPartyConfig.getInstance().getQqAppId(), activity);
        }
        tencentClient.login(activity, "all", new QqLoginListener() {

            @Override
            protected void onJsonResult(JSONObject jsonObj) {
                if (listener == null) {
                    return;
                }
                if (jsonObj == null) {
                    LoginTracker.trackLoginAuthThird("qq", -1, "error", LoginDialogActivity.loginSource);
                    onLoginFailWrap(emptyLoginResult, "login_type_qq");
                    CrashReport.postCatchedException(new Exception("QQ登录错误, 第三方登陆SDK返回结果为空。"));
                    return;
                }

                onLoginStartWrap("login_type_qq");

                try {
                    String token = jsonObj.getString("access_token");
                    String expires = jsonObj.getString("expires_in");
                    String openId = jsonObj.getString("openid");

                    // The credentials are stored on the client only when all three are non-empty,
                    // but the server exchange below runs either way.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                        tencentClient.setAccessToken(token, expires);
                        tencentClient.setOpenId(openId);
                    }

                    LoginTracker.trackLoginAuthThird("qq", 0, null, LoginDialogActivity.loginSource);
                    toLoginWithQQ(openId, token);

                } catch (JSONException e) {
                    LoginTracker.trackLoginAuthThird("qq", -1, e.toString(), LoginDialogActivity.loginSource);
                    CrashReport.postCatchedException(new Exception("QQ登录错误", e));
                    onLoginFailWrap(emptyLoginResult, "login_type_qq");
                }
            }
        });
    }

    /**
     * fetchToken first supplies extInfo. The third-party login then runs with the device id and
     * name, and its response is handled on the main thread. The operators run only once the final
     * subscribe is called.
     */
    public void toLoginWithQQ(String memberId, String token) {
        TokenFetcher.fetchToken().subscribe(extInfo -> AccountCtrl.loginWithThirdPlatform("qq", memberId, token, DeviceUtils.getDeviceId(GlobalContext.getAppContext()),
                DeviceInfo.devName, extInfo, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(rsp -> {
                    if (listener == null) {
                        return;
                    }
                    if (rsp != null) {
                        LoginResultModel loginResultModel = rsp.getData();
                        if (rsp.getErrorCode() == 0) {
                            // Example: errorCode 0 but no data. A model is synthesized with
                            // dm_error 0 and the server message, so the listener receives a
                            // failure whose code is 0.
                            if (loginResultModel == null) {
                                sendQQLoginResult(0, rsp.getErrorCode(), rsp.getErrorMsg(), LoginDialogActivity.loginSource);
                                loginResultModel = new LoginResultModel();
                                loginResultModel.dm_error = rsp.getErrorCode();
                                loginResultModel.error_msg = rsp.getErrorMsg();
                                onLoginFailWrap(loginResultModel, "login_type_qq");
                                CrashReport.postCatchedException(new Exception("toLoginWithQQ, 登陆失败，服务端返回结果（model）为空"));
                            } else {
                                sendQQLoginResult(loginResultModel.first_login ? 1 : 0, 0, null, LoginDialogActivity.loginSource);
                                onLoginSuccessWrap(loginResultModel, "login_type_qq");
                            }
                        } else {
                            sendQQLoginResult(0, rsp.getErrorCode(), rsp.getErrorMsg(), LoginDialogActivity.loginSource);
                            // loginResultModel can be null here, and it is passed on as it is.
                            onLoginFailWrap(loginResultModel, "login_type_qq");
                            int errorCode = rsp.getErrorCode();
                            String errorMsg = rsp.getErrorMsg();
                            CrashReport.postCatchedException(new Exception("toLoginWithQQ, 登陆失败,code = " + errorCode + ", msg = " + errorMsg));
                        }
                    } else {
                        sendQQLoginResult(0, -1, "result null", LoginDialogActivity.loginSource);
                        onLoginFailWrap(emptyLoginResult, "login_type_qq");
                        CrashReport.postCatchedException(new Exception("toLoginWithQQ, 登陆失败，服务端返回结果（rsp）为空"));
                    }
                })
                .subscribe(new DefaultSubscriber("LoginActivity loginWithThirdPlatformJ()")));
    }

    /**
     * Tags tracker results with the platform "qq".
     */
    private void sendQQLoginResult(int first_login, int code, String msg, String entrance) {
        LoginTracker.trackLoginResult("qq", first_login, code, msg, entrance);
    }

    /**
     * Returns the JVerification SDK's own availability check for this context.
     */
    public boolean canFastPhoneLogin(Context context) {
        return JVerificationInterface.checkVerifyEnable(context);
    }

    /**
     * The custom UI must be installed before loginAuth so that the auth page uses it. In the
     * result callback, code 6000 starts the token exchange, code 6002 does nothing, and any other
     * code closes the page and shows a toast. Auth page events 6 and 7 report the privacy checkbox
     * as checked and unchecked.
     */
    public void prepareFastPhoneLogin(Context context) {
        JVerifyUIConfig jVerifyUIConfig = prepareFastLoginUI(context);
        JVerificationInterface.setCustomUIWithConfig(jVerifyUIConfig);
        JVerificationInterface.loginAuth(context, true, (int code, String content, String operator) -> {
            if (listener == null) {
                return;
            }
            // 成功时 content 为登录 token，不写入日志
            AppLog.debug("toFastPhoneLogin [" + code + "]token=" + (code == 6000 ? "***" : content) + ", operator=" + operator);
            if (code == 6000) {
                onLoginStartWrap("login_type_fast_phone");
                toLoginWithFastPhone(content);
            } else if (code != 6002) {
                JVerificationInterface.dismissLoginAuthActivity();
                ToastHelper.showDelayed("一键登录失败，请尝试其他登录方式");
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int i, String msg) {
                AppLog.debug("toFastPhoneLogin [onEvent]. [" + i + "]message=" + msg);
                if (i == 6) {
                    if (listener != null) {
                        listener.onFastLoginCheckBoxChanged(true);
                    }
                } else if (i == 7) {
                    if (listener != null) {
                        listener.onFastLoginCheckBoxChanged(false);
                    }
                }
            }
        });
    }

    /**
     * Builds the auth page config. All the fixed sizes and offsets are passed straight to the SDK
     * builder.
     */
    private JVerifyUIConfig prepareFastLoginUI(Context context) {
        // References the logo drawable id in code. The builder below loads that image by the name
        // "ic_login_logo".
        AppLog.infoDefault("keep res" + com.quavatro.tenon.login.R.drawable.ic_login_logo);

        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        // Converts the navigation bar height from pixels to dp. Example: 96 px at density 3.0
        // gives 32 dp, so the privacy offset is max(35 - 32, 0) = 3. A bar of 126 px gives 42 dp,
        // and the offset is clamped to 0.
        int navHeightDp = (int) (ScreenWindowUtils.getNavigationBarHeight() / Resources.getSystem().getDisplayMetrics().density);
        // Handed to the SDK through enableHintToast as its hint toast.
        Toast agreementToast = Toast.makeText(context, "请同意相关隐私协议", Toast.LENGTH_LONG);
        builder.setAuthBGImgPath("bg_fast_phone_login")
                .setNavTransparent(true)
                .setNavText("")
                .setStatusBarColorWithNav(true)
                .setNavReturnBtnHidden(true)
                .setPrivacyNavColor(0xFFFAC409)
                .setPrivacyNavTitleTextColor(0xFFFAC409)
                .setLogoWidth(120)
                .setLogoHeight(120)
                .setLogoHidden(false)
                .setLogoOffsetY(120)
                .setLogoImgPath("ic_login_logo")
                .setNumberColor(0xFF000000)
                .setNumberSize(20)
                .setNumFieldOffsetY(268)
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(303)
                .setSloganTextSize(12)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("shape_button_background_50")
                .setLogBtnWidth(260)
                .setLogBtnHeight(50)
                .setLogBtnTextSize(14)
                .setLogBtnOffsetY(340)
                .setAppPrivacyOne(context.getString(com.quavatro.tenon.login.R.string.login_terms_suffix), context.getString(com.quavatro.tenon.login.R.string.url_inke_secret))
                .setAppPrivacyTwo(context.getString(com.quavatro.tenon.login.R.string.login_terms_secret), context.getString(com.quavatro.tenon.login.R.string.url_inke_privacy))
                .setAppPrivacyColor(0xFF999999, 0xFFFAC409)
                .setUncheckedImgPath("privacy_checkbox_off_background")
                .setCheckedImgPath("privacy_checkbox_on_background")
                .setPrivacyCheckboxInCenter(true)
                .setPrivacyCheckboxSize(14)
                .enableHintToast(true, agreementToast)
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyState(PrivacyManager.INSTANCE.isAgreed())
                .setPrivacyText("我已阅读并同意", "和", "、", "并使用本机号码登陆")
                .setPrivacyOffsetY(Math.max(35 - navHeightDp, 0));
        // Adds any views the listener supplies to the page, casting each raw list element to View.
        // Their click handlers are empty. With no listener, the page has no custom views.
        if (listener != null) {
            List viewList = listener.requireFastLoginUI();
            for (int i = 0; i < viewList.size(); i++) {
                builder.addCustomView((View) viewList.get(i), false, (context1, view) -> {

                });
            }
        }
        return builder.build();
    }

    /**
     * Looks up the method by name, with one int parameter, on the builder's runtime class, makes
     * it accessible and invokes it. Any failure is printed and swallowed, which leaves the builder
     * unchanged.
     */
    private void setPrivacyNavColor(JVerifyUIConfig.Builder builder, int color) {
        try {
            Class<?> clazz = builder.getClass();
            Method m1 = clazz.getDeclaredMethod("setPrivacyNavColor", int.class);
            m1.setAccessible(true);
            m1.invoke(builder, color);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same reflective lookup as setPrivacyNavColor for the title text color, with the
     * same swallow-on-failure behavior.
     */
    private void setPrivacyNavTitleTextColor(JVerifyUIConfig.Builder builder, int color) {
        try {
            Class<?> clazz = builder.getClass();
            Method m1 = clazz.getDeclaredMethod("setPrivacyNavTitleTextColor", int.class);
            m1.setAccessible(true);
            m1.invoke(builder, color);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exchanges the one-tap token together with extInfo from fetchToken. A null wrapper or a
     * thrown error produces a synthesized model with dm_error 10001. A failed wrapper that has no
     * data produces dm_error 10002.
     */
    public void toLoginWithFastPhone(String content) {
        TokenFetcher.fetchToken().subscribe(extInfo ->
                PhoneLoginCtrl.fastLogin(content, extInfo)
                        .subscribe(phoneLoginResultModelWrap -> {
                            if (listener == null) {
                                return;
                            }
                            if (phoneLoginResultModelWrap == null) {
                                AppLog.error("fast login failed");
                                sendFastPhoneLoginResult(0, -1, "result null", LoginDialogActivity.loginSource);
                                LoginResultModel errModel = new LoginResultModel();
                                errModel.dm_error = 10001;
                                errModel.error_msg = "";
                                onLoginFailWrap(errModel, "login_type_fast_phone");
                                CrashReport.postCatchedException(new Exception("toLoginWithFastPhone, 手机快速登陆失败，loginResultModel == null"));
                            } else if (phoneLoginResultModelWrap.isSuccess() && phoneLoginResultModelWrap.getData() != null) { //成功
                                sendFastPhoneLoginResult(
                                        phoneLoginResultModelWrap.getData().first_login ? 1 : 0,
                                        0,
                                        null,
                                        LoginDialogActivity.loginSource
                                );
                                onLoginSuccessWrap(phoneLoginResultModelWrap.getData(), "login_type_fast_phone");
                            } else { //失败
                                AppLog.error("fast login failed");
                                LoginResultModel errModel = phoneLoginResultModelWrap.getData();
                                if (errModel == null) {
                                    errModel = new LoginResultModel();
                                    errModel.dm_error = 10002;
                                    errModel.error_msg = "";
                                }
                                // The tracker receives the wrapper's code and message, while the
                                // crash report below uses errModel's fields, which can differ.
                                sendFastPhoneLoginResult(
                                        0,
                                        phoneLoginResultModelWrap.getErrorCode(),
                                        phoneLoginResultModelWrap.getErrorMsg(),
                                        LoginDialogActivity.loginSource
                                );
                                onLoginFailWrap(errModel, "login_type_fast_phone");
                                int errorCode = errModel.dm_error;
                                String errorMsg = errModel.error_msg;
                                CrashReport.postCatchedException(new Exception("toLoginWithFastPhone, 手机快速登陆失败, error = " + errorCode + ", errmsg = " + errorMsg));
                            }
                        }, t -> {
                            AppLog.error("fast login failed");
                            LoginResultModel errModel = new LoginResultModel();
                            errModel.dm_error = 10001;
                            // On a thrown error, the full stack trace becomes the error message
                            // that is tracked and given to the listener.
                            errModel.error_msg = Log.getStackTraceString(t);
                            sendFastPhoneLoginResult(0, errModel.dm_error, errModel.error_msg, LoginDialogActivity.loginSource);
                            onLoginFailWrap(errModel, "login_type_fast_phone");
                            CrashReport.postCatchedException(new Exception("toLoginWithFastPhone, 手机快速登陆失败", t));
                        }));
    }

    /**
     * Tags tracker results with the platform "fast_phone".
     */
    private void sendFastPhoneLoginResult(int firstLogin, int errorCode, String errorMsg, String entrance) {
        LoginTracker.trackLoginResult("fast_phone", firstLogin, errorCode, errorMsg, entrance);
    }

    /**
     * All three wrappers drop their call when the helper has already been released.
     */
    private void onLoginStartWrap(String loginType) {
        if (listener == null) {
            return;
        }
        listener.onLoginStart(loginType);
    }

    private void onLoginFailWrap(LoginResultModel loginResultModel, String loginType) {
        if (listener == null) {
            return;
        }
        listener.onLoginFail(loginResultModel, loginType);
    }

    private void onLoginSuccessWrap(LoginResultModel loginResultModel, String loginType) {
        if (listener == null) {
            return;
        }
        listener.onLoginSuccess(loginResultModel, loginType);
    }
}
