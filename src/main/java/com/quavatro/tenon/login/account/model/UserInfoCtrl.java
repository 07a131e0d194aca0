/*
 * Fetches a user's profile and keeps the shared user state in step with it, and declares the
 * request parameter types for the user-info and profile-update calls. getUserInfo fills a
 * UserInfoReqParam and sends it through HttpSender, returning the Observable it gives back. When
 * the caller passes no callback, UserInfoCallback is used: it writes the returned user into
 * UserManager and then posts a message through MessageDispatcher. On failure it shows a toast.
 */
package com.quavatro.tenon.login.account.model;

import com.galleza.soulmatch.ApiResult;

import com.galleza.soulmatch.RequestDelegate;

import android.text.TextUtils;

import com.galleza.soulmatch.ErrorMessages;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.MessageDispatcher;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.tenon.login.R;
import com.quavatro.ingkee.business.user.entity.UserResultModel;

import rx.Observable;

public class UserInfoCtrl {

	/**
	 * Request parameters for the user-info fetch: the annotation names the USER_INFO path key and
	 * the URL builder class, and getUserInfo sets both fields before sending.
	 */
	@RequestDelegate.RequestSpec(path = "USER_INFO", builderClass = InkeDefineUrlBuilder.class)
	static class UserInfoReqParam extends ParamEntity {
		public int id;
		public boolean with_album = true;

		private UserInfoReqParam() {}
	}

	/**
	 * Uses the same USER_INFO path key as UserInfoReqParam but carries a req_type string instead
	 * of the album flag.
	 */
	@RequestDelegate.RequestSpec(path = "USER_INFO", builderClass = InkeDefineUrlBuilder.class)
	static class UserInfoUpStarParam extends ParamEntity {
		public int id;
		public String req_type;

		private UserInfoUpStarParam() {}
	}

	/**
	 * The numeric fields are boxed Integer, so they can stay null when unset, while an int field
	 * would always hold at least 0.
	 */
	@RequestDelegate.RequestSpec(path = "USER_UPDATE_INFO", builderClass = InkeDefineUrlBuilder.class)
	static class UpdateUserInfoParam extends ParamEntity {
		public String description;
		public Integer gender;
		public String birth;
		public String location;
		public String portrait;
		public String nick;
		public Integer verified;
		public String verified_reason;

		private UpdateUserInfoParam() {}
	}

	/**
	 * Has every field of UpdateUserInfoParam plus optype, two album slots, hometown, emotion,
	 * profession and timbre, and is sent to the separate USER_UPDATE_PROFILE path key.
	 */
	@RequestDelegate.RequestSpec(path = "USER_UPDATE_PROFILE", builderClass = InkeDefineUrlBuilder.class)
	static class UpdateUserProfileParam extends ParamEntity {
		public String description;
		public Integer gender;
		public String birth;
		public String location;
		public String portrait;
		public String nick;
		public Integer verified;
		public String verified_reason;
		public String optype;
		public String album1;
		public String album2;
		public String hometown;
		public String emotion;
		public String profession;
		public Integer timbre;

		private UpdateUserProfileParam() {}
	}

	public static Observable<ApiResult<UserResultModel>> getUserInfo(HttpCallback<ApiResult<UserResultModel>> callback, int uid) {
		UserInfoReqParam param = new UserInfoReqParam();
		param.id = uid;
		param.with_album = true;
		ApiResult<UserResultModel> response = new ApiResult<>(UserResultModel.class);
		// A null callback is replaced by UserInfoCallback, so a caller that passes null still gets
		// the cached user refreshed and the message posted.
		if (callback == null) {
			callback = new UserInfoCallback();
		}
		return HttpSender.get(param, response, callback, (byte) 0);
	}

	static class UserInfoCallback implements HttpCallback<ApiResult<UserResultModel>> {

		private UserInfoCallback() {}

		@Override
		public void onSuccess(ApiResult<UserResultModel> response) {
			// Any null response or null data ends the call quietly, and no message is posted.
			if (response == null) return;
			UserResultModel resultModel = response.getData();
			if (resultModel == null) return;
			// The user is replaced only when the result holds one, but the message below is still
			// posted when user is null, as long as the model itself is present.
			if (resultModel.user != null) {
				UserManager.getInstance().updateUser(resultModel.user);
			}
			// notify listeners after the user was updated
			MessageDispatcher.getInstance().post(50103, 1, 0, null);
		}

		@Override
		public void onFail(int errorCode, String message) {
			if (TextUtils.isEmpty(message) && TextUtils.isEmpty(ErrorMessages.getErrorMessage(errorCode))) {
				GlobalContext.getString3(R.string.operation_failure);
			}
			// This fixed toast is shown on every failure, whatever error code or message arrives.
			ToastHelper.showDelayed("数据请求失败，请稍后再试～");
		}
	}
}
