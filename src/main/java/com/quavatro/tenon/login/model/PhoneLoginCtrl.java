/*
 * Builds the parameter objects for the phone-number account calls and sends them through
 * HttpSender, returning Observables of ApiResult. It covers requesting a code, logging in with a
 * code or a one-tap token, binding a number and rebinding one. loginWithPhone also stores thirty
 * days as the login expire time through AccountCtrl before sending. requestUpdatePhoneCode and
 * rebindNumber take the uid from UserManager's logged-in user at call time, so they rely on
 * someone being logged in. fastLogin passes no callback.
 */
package com.quavatro.tenon.login.model;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.ApiResult;
import com.galleza.soulmatch.DeviceInfo;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.business.user.account.entity.PhoneVoiceCodeModel;
import com.quavatro.ingkee.business.user.account.entity.ShortCodeModel;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PhoneLoginCtrl {

	/**
	 * Request parameters for asking a code to be sent; requestPhoneCode copies all four fields
	 * from its arguments without change.
	 */
	@RequestDelegate.RequestSpec(path = "USER_PHONE_CODE", builderClass = InkeDefineUrlBuilder.class)
	static class UserPhoneCodeRequest extends ParamEntity {
		public String phone;
		public String region;
		public String secret;
		public String source;

		private UserPhoneCodeRequest() {}
	}

	/**
	 * Request parameters for logging in with a received code; request_id is whatever the caller
	 * passes in as requestId.
	 */
	@RequestDelegate.RequestSpec(path = "USER_PHONE_LOGIN", builderClass = InkeDefineUrlBuilder.class)
	static class UserPhoneLoginRequest extends ParamEntity {
		public String phone;
		public String request_id;
		public String code;
		public String secret;
		public int visitor_uid;
		public String dev_name;
		public String yd_token;

		private UserPhoneLoginRequest() {}
	}

    /**
     * Carries only the one-tap token and the anti-fraud token, and is sent to a literal path
     * rather than a path key.
     */
    @RequestDelegate.RequestSpec(path = "/user/account/shanyan_login", builderClass = InkeDefineUrlBuilder.class)
    static class FastLoginParam extends ParamEntity {
        public String token;
        public String yd_token;

        private FastLoginParam() {}
    }

	/**
	 * Has the same phone, request id, code and secret fields as the login request, but no device
	 * or visitor fields.
	 */
	@RequestDelegate.RequestSpec(path = "USER_PHONE_BIND", builderClass = InkeDefineUrlBuilder.class)
	static class UserPhoneBindRequest extends ParamEntity {
		public String phone;
		public String request_id;
		public String code;
		public String secret;

		private UserPhoneBindRequest() {}
	}

	/**
	 * requestUpdatePhoneCode always sets channel to "authen" and fills uid from the logged-in
	 * user.
	 */
	@RequestDelegate.RequestSpec(path = "UPDATE_PHONE_CODE", builderClass = InkeDefineUrlBuilder.class)
	static class UpdatePhoneCodeRequest extends ParamEntity {
		public int uid;
		public String channel;
		public String phone;
		public String functype;
		public String region;

		private UpdatePhoneCodeRequest() {}
	}

	/**
	 * 没用了
	 */
	@RequestDelegate.RequestSpec(path = "UPDATE_PHONE", builderClass = InkeDefineUrlBuilder.class)
	static class UnbindPhoneRequest extends ParamEntity{
		public int uid;
		public int step;
		public String phone;
		public String request_id;
		public String shortcode;

		private UnbindPhoneRequest() {}
	}

	/**
	 * Has the same UPDATE_PHONE path key and the same fields as UnbindPhoneRequest; rebindNumber
	 * sets step to 2.
	 */
	@RequestDelegate.RequestSpec(path = "UPDATE_PHONE", builderClass = InkeDefineUrlBuilder.class)
	static class RebindNumberRequest extends ParamEntity {
		public int uid;
		public int step;
		public String phone;
		public String request_id;
		public String shortcode;

		private RebindNumberRequest() {}
	}

	/**
	 * 获取语音短信
	 */
	public static Observable<ApiResult<PhoneVoiceCodeModel>> requestPhoneCode(
			final HttpCallback<ApiResult<PhoneVoiceCodeModel>> callback,
			final String phone, String region, String secret, String source) {
		UserPhoneCodeRequest codeParam = new UserPhoneCodeRequest();
		codeParam.phone = phone;
		codeParam.region = region;
		codeParam.secret = secret;
		codeParam.source = source;
		// The code response is parsed as PhoneVoiceCodeModel.
		return HttpSender.get(codeParam, new ApiResult<>(PhoneVoiceCodeModel.class), callback, (byte) 0);
	}

	// 手机验证码登录
	public static Observable<ApiResult<LoginResultModel>> loginWithPhone(
			HttpCallback<ApiResult<LoginResultModel>> callback,
			String requestId, String phone, String code, String secret, int visitor_uid, String yd_token) {
		UserPhoneLoginRequest request = new UserPhoneLoginRequest();
		request.phone = phone;
		request.code = code;
		request.secret = secret;
		request.request_id = requestId;
		// The device name is taken from DeviceInfo, not from the caller.
		request.dev_name = DeviceInfo.devName;
		request.visitor_uid = visitor_uid;
		request.yd_token = yd_token;
		// Stores thirty days in milliseconds, 30 × 86,400,000 = 2,592,000,000, before the request
		// is sent, so the value is written even when the login fails.
		AccountCtrl.saveLoginExpireTime(TimeUnit.DAYS.toMillis(30));
		return HttpSender.get(request, new ApiResult<>(LoginResultModel.class), callback, (byte) 0);
	}

	public static Observable<ApiResult<BaseModel>> bindPhone(
			HttpCallback<ApiResult<BaseModel>> callback,
			String requestId, String phone, String code, String secret) {
		UserPhoneBindRequest request = new UserPhoneBindRequest();
		request.request_id = requestId;
		request.phone = phone;
		request.code = code;
		request.secret = secret;
		// Only success or failure matters here, so the reply is parsed as a plain BaseModel.
		return HttpSender.get(request, new ApiResult<>(BaseModel.class), callback, (byte) 0);
	}

	public static Observable<ApiResult<ShortCodeModel>> requestUpdatePhoneCode(HttpCallback<ApiResult<ShortCodeModel>> callback,
																				 String phone, String region, String functype) {
		UpdatePhoneCodeRequest request = new UpdatePhoneCodeRequest();
		// The uid is read when the method is called; the value sent is whatever getLoginUid
		// returns at that moment.
		request.uid = UserManager.getInstance().getLoginUid();
		request.phone = phone;
		request.region = region;
		request.channel = "authen";
		request.functype = functype;
		return HttpSender.get(request, new ApiResult<>(ShortCodeModel.class), callback, (byte) 0);
	}

	public static Observable<ApiResult<BaseModel>> rebindNumber(HttpCallback<ApiResult<BaseModel>> callback,
																  String phone, String requestId, String shortCode) {
		RebindNumberRequest request = new RebindNumberRequest();
		request.uid = UserManager.getInstance().getLoginUid();
		// The step value 2 is the only step this method ever sends.
		request.step = 2;
		request.phone = phone;
		request.request_id = requestId;
		request.shortcode = shortCode;
		return HttpSender.get(request, new ApiResult<>(BaseModel.class), callback, (byte) 0);
	}

    public static Observable<ApiResult<LoginResultModel>> fastLogin(String token, String yd_token) {
        FastLoginParam param = new FastLoginParam();
        param.token = token;
        param.yd_token = yd_token;
        // No callback is given, so the caller gets the result only by subscribing to the returned
        // Observable.
        return HttpSender.get(param, new ApiResult<>(LoginResultModel.class), null, (byte) 0);
    }
}
