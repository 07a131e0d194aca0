/*
 * Builds and sends the account login and session-check requests through HttpSender, each returning
 * an Observable of ApiResult. requestAccountLogin first stores the expiry in shared preferences
 * through saveLoginExpireTime. It then attaches a secret from buildAccountSecret, which
 * RSA-encrypts the open id, the expire time and the licence id and hex-encodes the result.
 * loginWithThirdPlatform sends the caller's device id and name without a secret. checkSession
 * sends only the session and the anti-fraud token.
 */
package com.quavatro.tenon.login.model;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.ApiResult;
import com.galleza.soulmatch.DeviceInfo;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.HexEncoder;
import com.galleza.soulmatch.RsaUtils;
import com.galleza.soulmatch.SharedPreferencesHelper;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.nio.charset.Charset;
import java.security.PublicKey;

import rx.Observable;

public class AccountCtrl {

	public static Observable<ApiResult<LoginResultModel>> requestAccountLogin(String platform, String openId, String accessToken,
									 long expireTimeMillis, String expireTime, String YDToken,
									 HttpCallback<ApiResult<LoginResultModel>> callback) {

		// The expiry is written before the request is even built, so it stays stored whether or
		// not the login later succeeds.
		saveLoginExpireTime(expireTimeMillis);

		UserAccountSecretRequestParams params = new UserAccountSecretRequestParams();
		params.platform = platform;
		params.openid = openId;
		params.access_token = accessToken;
		params.expire_time = expireTime;
		// The secret depends on the same expireTime string that is sent as expire_time; if
		// encryption fails it is an empty string and the request is still sent.
		params.secret = buildAccountSecret(openId, expireTime);
		// The device name comes from DeviceInfo's static field, not from the caller as in
		// loginWithThirdPlatform.
		params.dev_name = DeviceInfo.devName;
		params.yd_token = YDToken;
		return HttpSender.get(params, new ApiResult<>(LoginResultModel.class), callback, (byte) 0);
	}

	/**
	 * Signs in with a third-party platform's open id and token (QQ's, from LoginHelper), naming
	 * the device; YDToken is the anti-fraud token that TokenFetcher gives.
	 */
	public static Observable<ApiResult<LoginResultModel>> loginWithThirdPlatform(String platform, String openId, String accessToken,
									 String devId, String devName, String YDToken,
									 HttpCallback<ApiResult<LoginResultModel>> callback) {
		ThirdPlatformLoginRequestParams params = new ThirdPlatformLoginRequestParams();
		params.platform = platform;
		params.openid = openId;
		params.access_token = accessToken;
		params.dev_id = devId;
		params.dev_name = devName;
		params.yd_token = YDToken;
		return HttpSender.get(params, new ApiResult<>(LoginResultModel.class), callback, (byte) 0);
	}

	public static String buildAccountSecret(String openId, String expireTime) {
		// Fields are joined with '#'. For example, open id "abc" and expire time "123" give
		// "abc#123#" followed by the licence id.
		String payload = openId + "#" + expireTime + "#" + InkeConfig.getLicenceId();
		try {
			// The public key is read from the app's assets on every call, so a missing or
			// unreadable rsa_public_key.pem ends up in the catch below.
			PublicKey publicKey = RsaUtils.loadPublicKey(GlobalContext.getApplication().getResources().getAssets().open("rsa_public_key.pem"));
			// The payload is encoded as UTF-8 before encryption so that non-ASCII open ids give
			// the same bytes on every device.
			byte[] encrypt = RsaUtils.rsaEncrypt(payload.getBytes(Charset.forName("UTF-8")), publicKey);
			return HexEncoder.toHex(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void saveLoginExpireTime(long expireTime) {
		// Stores the value under "login_expire_time" exactly as given; commitEdits right after it
		// writes the preference out at once.
		SharedPreferencesHelper.getInstance().setLong("login_expire_time", expireTime);
		SharedPreferencesHelper.getInstance().commitEdits();
	}

	public static Observable<ApiResult<UserCheckSessionResultModel>> checkSession(HttpCallback<ApiResult<UserCheckSessionResultModel>> callback, String session, String yd_token) {
		CheckSessionRequestParams params = new CheckSessionRequestParams();
		params.session = session;
		params.yd_token = yd_token;

		return HttpSender.get(params, new ApiResult<>(UserCheckSessionResultModel.class), callback, (byte) 0);
	}

	/**
	 * Sent to the USER_ACCOUNT_SECRET path key, unlike the two login parameter classes below,
	 * which name a literal path.
	 */
	@RequestDelegate.RequestSpec(path = "USER_ACCOUNT_SECRET", builderClass = InkeDefineUrlBuilder.class)
	static class LoginWithWechatRequestParams extends ParamEntity {
		public String openid;
		public String access_token;
		public String platform;
		public String expire_time;
		public String secret;
		public int visitor_uid;
		public String dev_name;
		public String weixin_openid;

		private LoginWithWechatRequestParams() {}
	}

	/**
	 * Shares the literal login path with ThirdPlatformLoginRequestParams; this one carries
	 * expire_time and the RSA secret instead of a device id.
	 */
	@RequestDelegate.RequestSpec(path = "/user/account/logins", builderClass = InkeDefineUrlBuilder.class)
	static class UserAccountSecretRequestParams extends ParamEntity {
		public String openid;
		public String access_token;
		public String platform;
		public String expire_time;
		public String secret;
		public int visitor_uid;
		public String dev_name;
		public String yd_token;

		private UserAccountSecretRequestParams() {}
	}

	@RequestDelegate.RequestSpec(path = "/user/account/logins", builderClass = InkeDefineUrlBuilder.class)
	static class ThirdPlatformLoginRequestParams extends ParamEntity {
		public String openid;
		public String access_token;
		public String platform;
		public String dev_id;
		public String dev_name;
		public String yd_token;

		private ThirdPlatformLoginRequestParams() {}
	}

	@RequestDelegate.RequestSpec(path = "USER_CHECK_SESSION", builderClass = InkeDefineUrlBuilder.class)
	static class CheckSessionRequestParams extends ParamEntity {
		public String session;
		public String yd_token;

		private CheckSessionRequestParams() {}
	}
}
