/*
 * Builds the phone-account requests: a voice-code request, phone login, phone bind, and the code
 * request and rebind used to change a number. Each public method fills one private parameter
 * entity and pairs it with an HttpResult created for the expected model class. It passes both,
 * with the caller's callback, to HttpSender.send and returns what that call gives back. The nested
 * classes' RequestSpec annotations decide which path each request targets. The update-code and
 * rebind requests take the current user's uid from UserManager at call time.
 */
package com.quavatro.ingkee.business.login.model;

import com.quavatro.ingkee.network.http.response.HttpResult;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.business.user.account.entity.PhoneVoiceCodeModel;
import com.quavatro.ingkee.business.user.account.entity.ShortCodeModel;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.config.ClientConfig;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.concurrent.TimeUnit;

import rx.c_2;

public class PhoneLoginCtrl
{

    /**
     * 请求电话号码语音验证
     */
    public static c_2<HttpResult<PhoneVoiceCodeModel>> requestVoiceCode(HttpCallback<HttpResult<PhoneVoiceCodeModel>> httpListener, String telnumber, String regionCode, String secret, String source)
    {
        // All four arguments are copied as given, and none is checked, so a null goes into the
        // request entity as null.
        UserPhoneCodeRequest requestParam = new UserPhoneCodeRequest();
        requestParam.phone = telnumber;
        requestParam.region = regionCode;
        requestParam.secret = secret;
        requestParam.source = source;
        HttpResult<PhoneVoiceCodeModel> rspInkeDefault = new HttpResult(PhoneVoiceCodeModel.class);
        return HttpSender.send(requestParam, rspInkeDefault, httpListener, (byte) 0);
    }

    /**
     * 手机帐号登录
     */
    public static c_2<HttpResult<LoginResultModel>> phoneLogin(HttpCallback<HttpResult<LoginResultModel>> httpListener, String requestId, String telnumber, String code, String secret, int visitor_id)
    {
        // requestId fills request_id and visitor_id fills visitor_uid, while dev_name comes from
        // ClientConfig instead of the caller.
        UserPhoneLoginRequest requestParams = new UserPhoneLoginRequest();
        requestParams.phone = telnumber;
        requestParams.code = code;
        requestParams.secret = secret;
        requestParams.request_id = requestId;
        requestParams.dev_name = ClientConfig.devName;
        requestParams.visitor_uid = visitor_id;
        // Stores a fixed 30-day span, 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, as the login
        // expiry, under the same key that AccountCtrl.loginWithPlatform writes. This happens
        // before the request is sent, so the value is written even if the login fails.
        AccountCtrl.storeExpireTime(TimeUnit.DAYS.toMillis(30L));

        HttpResult<LoginResultModel> rsqInkeDefault = new HttpResult(LoginResultModel.class);

        return HttpSender.send(requestParams, rsqInkeDefault, httpListener, (byte) 0);
    }

    /**
     * 绑定手机帐号
     */
    public static c_2<HttpResult<BaseModel>> bindPhone(HttpCallback<HttpResult<BaseModel>> httpListener, String requestId, String telnumber, String code, String secret)
    {
        // Uses the same request_id, phone, code and secret fields as phone login, but sends no
        // dev_name or visitor_uid.
        UserPhoneBindRequest params = new UserPhoneBindRequest();
        params.request_id = requestId;
        params.phone = telnumber;
        params.code = code;
        params.secret = secret;

        HttpResult<BaseModel> rspInkeDefault = new HttpResult(BaseModel.class);
        return HttpSender.send(params, rspInkeDefault, httpListener, (byte) 0);
    }


    /**
     * 请求更换手机号验证码
     */
    public static c_2<HttpResult<ShortCodeModel>> requestUpdateCode(HttpCallback<HttpResult<ShortCodeModel>> listener, String phone, String region, String functype){

        UpdatePhoneCodeRequest params = new UpdatePhoneCodeRequest();
        // Read when the call runs, so the request carries the uid of whoever is logged in at that
        // moment.
        params.uid = UserManager.getInstance().getUid();
        params.phone = phone;
        params.region = region;
        // channel is always authen for this request, while functype is passed through from the
        // caller.
        params.channel = "authen";
        params.functype = functype;

        HttpResult<ShortCodeModel> request = new HttpResult<ShortCodeModel>(ShortCodeModel.class);
        return HttpSender.send(params, request, listener, (byte) 0);
    }

    /**
     * 绑定新手机号
     */
    public static c_2<HttpResult<BaseModel>> rebindPhone(HttpCallback<HttpResult<BaseModel>> listener, String phone, String requestId, String shortcode){

        RebindNumberRequest params = new RebindNumberRequest();
        params.uid = UserManager.getInstance().getUid();
        // step is fixed at 2 for every rebind call.
        params.step = 2;
        params.phone = phone;
        params.request_id = requestId;
        params.shortcode = shortcode;

        HttpResult<BaseModel> request = new HttpResult<BaseModel>(BaseModel.class);
        return HttpSender.send(params, request, listener, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "UPDATE_PHONE", builderClass = InkeDefineUrlBuilder.class)
    private static class RebindNumberRequest extends ParamEntity{
        public String phone;
        public String shortcode;
        public int uid;
        public int step;
        public String request_id;
    }

    /**
     * Has the same fields and UPDATE_PHONE path as RebindNumberRequest.
     */
    @RequestDelegate.RequestSpec(path = "UPDATE_PHONE", builderClass = InkeDefineUrlBuilder.class)
    private static class UnbindPhoneRequest extends ParamEntity{
        public String phone;
        public String shortcode;
        public int uid;
        public int step;
        public String request_id;
    }

    @RequestDelegate.RequestSpec(path = "UPDATE_PHONE_CODE", builderClass = InkeDefineUrlBuilder.class)
    private static class UpdatePhoneCodeRequest extends ParamEntity{
        public String channel;
        public String phone;
        public int uid;
        public String region;
        public String functype;
    }

    /**
     * Declares no fields, so it adds no request parameters of its own.
     */
    @RequestDelegate.RequestSpec(path = "CAN_UPDATE", builderClass = InkeDefineUrlBuilder.class)
    private static class NearBindPhoneRequest extends ParamEntity{

    }

    @RequestDelegate.RequestSpec(path = "USER_PHONE_BIND", builderClass = InkeDefineUrlBuilder.class)
    private static class UserPhoneBindRequest extends ParamEntity{
        public String secret;
        public String phone;
        public String code;
        public String request_id;
    }

    @RequestDelegate.RequestSpec(path = "USER_PHONE_LOGIN", builderClass = InkeDefineUrlBuilder.class)
    private static class UserPhoneLoginRequest extends ParamEntity {
        public String code;
        public String secret;
        public String phone;
        public String request_id;
        public String dev_name;
        public int visitor_uid;
    }

    @RequestDelegate.RequestSpec(path = "USER_PHONE_CODE", builderClass = InkeDefineUrlBuilder.class)
    private static class UserPhoneCodeRequest extends ParamEntity {
        public String region;
        public String secret;
        public String phone;
        public String source;
    }
}
