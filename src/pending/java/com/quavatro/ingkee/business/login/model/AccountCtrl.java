/*
 * Builds and sends the account login and session-check requests, and keeps the login expiry in
 * local preferences. A third-party login first stores the given expiry and then fills a request
 * entity. Its secret is the openid, the expiry string and the device id joined with '#',
 * RSA-encrypted with a public key read from the app's assets and Base64-encoded. HttpSender then
 * sends the entity. A session check sends a single session field, and each nested parameter
 * class's RequestSpec annotation decides the path its request uses.
 */
package com.quavatro.ingkee.business.login.model;

import com.quavatro.ingkee.network.http.response.HttpResult;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.base.utils.codec.Base64Utils;
import com.quavatro.ingkee.base.utils.crypto.RsaUtils;
import com.quavatro.ingkee.business.user.entity.UserCheckSessionResultModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.config.ClientConfig;
import com.quavatro.ingkee.mechanism.config.DeviceInfo;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.mechanism.preference.LocalPrefs;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;

import rx.c_2;

public class AccountCtrl
{
    private static final String logTag;

    static
    {
        logTag = AccountCtrl.class.getSimpleName();

        cachedExpireMillis = -1L;

    }


    private static long cachedExpireMillis = -1L;


    /**
     * 第三方登录获取用户信息
     */

    public static c_2<InkeResponse<LoginResultModel>> loginWithPlatform(String platform, String openid, String access_token, long expireMillis, String expire_time, HttpCallback<InkeResponse<LoginResultModel>> httpListener)
    {
        // The expiry is written to preferences before the request is built or sent, so it stays
        // stored even if the login later fails.
        storeExpireTime(expireMillis);
        UserAccountSecretRequestParams entity = new UserAccountSecretRequestParams();
        entity.platform = platform;
        entity.openid = openid;
        entity.access_token = access_token;
        entity.expire_time = expire_time;
        // The secret is built from the same openid and expire_time that go out in the plain
        // fields; if building it throws, this is an empty string and the request is still sent.
        entity.secret = buildSecret(openid, expire_time);
        entity.dev_name = ClientConfig.devName;

        // The response wrapper is created with the model class it is to hold.
        InkeResponse<LoginResultModel> resp = new InkeResponse<>(LoginResultModel.class);

        return HttpSender.send(entity, resp, httpListener, (byte) 0);
    }

    /**
     * Builds the string openid#expire_time#deviceId, so "abc", "7200" and device "d1" give
     * "abc#7200#d1"; a null openid becomes the text "null" through string concatenation. It
     * encrypts the UTF-8 bytes of that string with the RSA public key and returns them
     * Base64-encoded. Any exception, including a missing key asset, is printed and gives an empty
     * string instead of being thrown.
     */
    public static String buildSecret(String openid, String expire_time)
    {

        if (AppConfig.DEBUG) {
            AppLog.debug("getSecret:openid:" + openid + ":expire_time:" + expire_time);
        }
        String secretStr = openid + "#" + expire_time + "#" + DeviceInfo.getDeviceId();
        if(AppConfig.DEBUG){
            AppLog.debug("getSecret:secretStr:" + secretStr);
        }
        // try-with-resources closes the asset stream whether reading or encryption succeeds or
        // fails, and the key file is opened and parsed again on every call.
        try (InputStream in = GlobalContext.getAppContext().getResources().getAssets().open("rsa_public_key.pem")) {
            PublicKey publicKey =  RsaUtils.readPublicKey(in);
            byte[] encryptByte = RsaUtils.encrypt(secretStr.getBytes(Charset.forName("UTF-8")), publicKey);
            return Base64Utils.encode(encryptByte);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 存储登录的过期时间
     */

    public static void storeExpireTime(long expireMillis) {
        if (AppConfig.DEBUG) {
            AppLog.debug("storeExpireTime:currentTimeMillis:" + System.currentTimeMillis());
            AppLog.debug("storeExpireTime:expireMillis:" + expireMillis );
        }

        LocalPrefs.getInstance().putLong("login_expire_time", expireMillis);
        LocalPrefs.getInstance().commit();
    }

    /**
     * The requestId argument is sent as the session field, and the caller gets back whatever
     * HttpSender.send returns.
     */
    public static c_2<HttpResult<UserCheckSessionResultModel>> checkSession(HttpCallback<HttpResult<UserCheckSessionResultModel>> listener, String requestId)
    {
        CheckSessionRequestParams entity = new CheckSessionRequestParams();
        entity.session = requestId;
        HttpResult<UserCheckSessionResultModel> resultmodel = new HttpResult<>(UserCheckSessionResultModel.class);
        return HttpSender.send(entity, resultmodel, listener, (byte) 0);
    }

    @RequestDelegate.RequestSpec(path = "USER_CHECK_SESSION", builderClass = InkeDefineUrlBuilder.class)
    private static class CheckSessionRequestParams extends ParamEntity
    {
        public String session;

        /**
         * Private, so only code inside AccountCtrl can create this entity.
         */
        private CheckSessionRequestParams()
        {
        }
    }

    /**
     * Uses the same USER_ACCOUNT_SECRET path as UserAccountSecretRequestParams and adds a
     * weixin_openid field.
     */
    @RequestDelegate.RequestSpec(path = "USER_ACCOUNT_SECRET", builderClass = InkeDefineUrlBuilder.class)
    private static class LoginWithWechatRequestParams extends ParamEntity {
        public String weixin_openid;
        public String platform;
        public String openid;
        public String access_token;
        public int visitor_uid;
        public String expire_time;
        public String secret;
        public String dev_name;
    }

    /**
     * Filled by loginWithPlatform, which never sets visitor_uid, so that field keeps its default
     * of 0.
     */
    @RequestDelegate.RequestSpec(path = "USER_ACCOUNT_SECRET", builderClass = InkeDefineUrlBuilder.class)
    private static class UserAccountSecretRequestParams extends ParamEntity
    {
        public String platform;
        public String openid;
        public String access_token;
        public int visitor_uid;
        public String expire_time;
        public String secret;
        public String dev_name;

        private UserAccountSecretRequestParams()
        {
        }
    }

}
