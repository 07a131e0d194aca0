/*
 * Runs the WeChat login flow as a shared instance built on the application context. requestLogin
 * sends an authorization request that carries a random state, kept in a static field.
 * handleAuthResponse checks and clears that state, then trades the returned code for an access
 * token over HTTP. onSuccess handles both requests, told apart by the type each task hands back.
 * The token reply saves the tokens and starts a user-info request, and that reply is merged with
 * the saved tokens and passed to WxLoginManager.
 */
package com.quavatro.ingkee.mechanism.thirdpart.weixin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galleza.soulmatch.AccessTokenTask;
import com.galleza.soulmatch.BlockDecryptor;
import com.galleza.soulmatch.MetaDataReader;
import com.galleza.soulmatch.RequestListener;
import com.galleza.soulmatch.ResUtils;
import com.galleza.soulmatch.SdkVersions;
import com.galleza.soulmatch.SharedPreferencesHelper;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.WxLoginManager;
import com.galleza.soulmatch.WxUserInfoTask;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.R;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.AccessTokenBean;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.WxUserInfo;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginAuthThird;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;
import java.security.SecureRandom;

public class WXAccount implements RequestListener {
	/**
	 * Guarded by the class lock in getInstance; release sets it to null, so the next getInstance
	 * builds a fresh one.
	 */
	private static WXAccount instance = null;
	public IWXAPI wxApi;
	private static String appId = null;
	private static String appSecret = null;
	/**
	 * State of the login request in flight; read and written only under the class lock, and
	 * cleared on every check so a response can match it at most once.
	 */
	private static String authState = null;
	/**
	 * If the referent is already cleared when the constructor runs, wxApi stays null.
	 */
	private SoftReference<Context> contextRef;

	/**
	 * Each request task is built with one of these and reports it back, and onSuccess and onError
	 * branch on it.
	 */
	private final int accessTokenType = 0;
	private final int userInfoType = 1;

	private WxUserInfo userInfo = null;
	private String accessToken = null;
	private String refreshToken = null;
	private long expiresIn = 0;
	private String openId = "";


	public static String getAppId() {
		// Read on first use and then reused; getAppSecret caches the same way.
		if(appId==null){
			appId = MetaDataReader.readMetaData(decodeString(new char[]{}).intern(), "");
		}
		return appId;
	}

	public static String getAppSecret() {
		if(appSecret==null){
			appSecret = MetaDataReader.readMetaData(decodeString(new char[]{}).intern(), "");
		}
		return appSecret;
	}

	public static WXAccount getInstance(Context context) {
		synchronized (WXAccount.class) {
			if (instance == null) {
				// Holds the application context, not the caller's, since the instance outlives any
				// one screen.
				instance = new WXAccount(context.getApplicationContext());
			}
			return instance;
		}
	}

	public WXAccount(Context context) {
		this.contextRef = new SoftReference<>(context);

		if (this.contextRef.get() == null) {
			return;
		}

		wxApi = WXAPIFactory.createWXAPI(this.contextRef.get(), getAppId(), false);
	}

	public boolean isWxAppInstalled() {
		return this.wxApi.isWXAppInstalled();
	}
	
	public void requestLogin() {
		try {
			wxApi.registerApp(getAppId());
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo"; // 授权域
			// 64 random bits as hex; for example, nextLong returning 255 gives "ff" and -1 gives
			// "ffffffffffffffff".
			final String state = Long.toHexString(new SecureRandom().nextLong());
			// Stored before sendReq, so even a quick response finds it; a newer request replaces
			// the previous state.
			synchronized (WXAccount.class) {
				authState = state;
			}
			req.state = state;
			boolean ret = wxApi.sendReq(req);
			// A refused send only shows a toast, and authState stays set.
			if (!ret) {
				ToastHelper.showDelayed(ResUtils.getString(R.string.login_goto_checkwx));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public void handleAuthResponse(Bundle source) {
		// A missing or unexpected state, or a second response to the same request, is rejected
		// here because consumeAuthState has already cleared the stored value.
		if (!consumeAuthState(new SendAuth.Resp(source).state)) {
			ToastHelper.showDelayed(ResUtils.getString(R.string.login_wxauth_failure));
			return;
		}
		// This authorization code becomes the code parameter of the token request.
		String wxToken = source.getString("_wxapi_sendauth_resp_token");
		final String url = buildAccessTokenUrl(wxToken);
		//根据授权 code 获取 accessToken
		final AccessTokenTask accessTokenReq = new AccessTokenTask(this.accessTokenType);
		accessTokenReq.setOnRequestJsonListener(this);

		try {
			// On supported API levels the task runs on the IO executor; otherwise executeRequest
			// is called.
			if (SdkVersions.supportsApi11Compat) {
				accessTokenReq.executeOnExecutor(RxExecutors.Io, new String[]{url});
			} else {
				accessTokenReq.executeRequest(new String[]{url});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean consumeAuthState(String state) {
		synchronized (WXAccount.class) {
			final String expected = authState;
			authState = null;
			// A null stored state never matches, so a response with no pending request fails;
			// stored "1a2b" and incoming "1a2b" give true, and a repeat of the same response then
			// gives false.
			return expected != null && expected.equals(state);
		}
	}

	private String buildAccessTokenUrl(String wxToken) {
		// Values are appended without URL encoding.
		final StringBuffer sb = new StringBuffer();
		sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=");
		sb.append(getAppId());
		sb.append("&secret=").append(getAppSecret());
		sb.append("&code=").append(wxToken);
		sb.append("&grant_type=authorization_code");
		return sb.toString();
	}
	
	@Override
	public void onSuccess(Object result, int type) {
		if (type == this.accessTokenType) {
			final AccessTokenBean accessTokenBean = (AccessTokenBean) result;
			// The tokens are stored before errcode is checked, so an error reply still overwrites
			// earlier values.
			openId = accessTokenBean.openid;
			accessToken = accessTokenBean.access_token;
			refreshToken = accessTokenBean.refresh_token;
			expiresIn = accessTokenBean.expires_in;


			// A null or empty errcode counts as success.
			if(TextUtils.isEmpty(accessTokenBean.errcode)){
				final StringBuffer sb = new StringBuffer();
				sb.append("https://api.weixin.qq.com/sns/userinfo?access_token=");
				sb.append(accessTokenBean.access_token).append("&openid=").append(accessTokenBean.openid);
				final WxUserInfoTask userInfoReq = new WxUserInfoTask(this.userInfoType);
				userInfoReq.setOnRequestJsonListener(this);
				if (SdkVersions.supportsApi11Compat) {
					userInfoReq.executeOnExecutor(RxExecutors.Io, new String[]{sb.toString()});
				} else {
					userInfoReq.parseUserInfo(new String[]{sb.toString()});
				}

				// Tracked as success (code 0) once the user-info request is started, before its
				// result is known.
				trackLoginResult("weixin", 0, null);
				SharedPreferencesHelper.getInstance().setString("wxLoginToken", accessTokenBean.access_token);
				// expires_in is stored as text, for example 7200 becomes "7200".
				SharedPreferencesHelper.getInstance().setString("wxLoginExpires", "" + accessTokenBean.expires_in);
				SharedPreferencesHelper.getInstance().commitEdits();
			}else{
				ToastHelper.showDelayed(ResUtils.getString(R.string.login_wxauth_failure));
				trackLoginResult("weixin", -1, ResUtils.getString(R.string.login_request_wx_unionid_failure));
			}
		} else if (type == this.userInfoType) {
			// The user-info reply carries no tokens, so they are copied from the token step; this
			// relies on the token reply having come first.
			final WxUserInfo wxUserInfo = (WxUserInfo) result;
			wxUserInfo.access_token = this.accessToken;
			wxUserInfo.expires_in = this.expiresIn;
			wxUserInfo.refresh_token = this.refreshToken;
			this.userInfo = wxUserInfo;
			saveUserInfo(this.userInfo, this.openId);
		}

	}

	private void saveUserInfo(WxUserInfo wxUserInfo, String openId) {
		// The unionid is saved under the "wxLoginOpenid" key, while the openid goes only into the
		// object passed to WxLoginManager.
		SharedPreferencesHelper.getInstance().setString("wxLoginOpenid", wxUserInfo.unionid);
		SharedPreferencesHelper.getInstance().commitEdits();
		wxUserInfo.access_token = this.accessToken;
		wxUserInfo.openid = this.openId;
		WxLoginManager.getInstance().onUserInfoReceived(wxUserInfo);
	}

	@Override
	public void onError(int type) {
		// Failures only show a toast; no tracking event is sent here.
		if (type == this.accessTokenType) {
			ToastHelper.showDelayed(ResUtils.getString(R.string.login_request_wx_accesstoken_failure));
		} else if (type == this.userInfoType) {
			ToastHelper.showDelayed(ResUtils.getString(R.string.login_request_wx_unionid_failure));
		}
	}

	/**
	 * Detaches the API and drops the context, after which this object can no longer send requests;
	 * getInstance will then build a new one.
	 */
	public void release() {
		if (wxApi != null) {
			wxApi.detach();
			wxApi = null;
		}

		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
		instance = null;
	}

	private static void trackLoginResult(String platform, int ret, String errmsg) {
		final TrackLoginAuthThird trackLoginAuthThird = new TrackLoginAuthThird();
		trackLoginAuthThird.errmsg = errmsg;
		trackLoginAuthThird.platform = platform;
		// The numeric result is stored as a string, for example -1 becomes "-1".
		trackLoginAuthThird.errcode = String.valueOf(ret);
		Trackers.getInstance().sendTrackData(trackLoginAuthThird);
	}

	private static char cipherKeyA = 44335;

	private static char cipherKeyB = 30689;

	private static char cipherKeyC = 27037;

	private static char cipherKeyD = 24325;

	// Decodes two chars per step; the first decoded char holds the string length
	private static String decodeString(char[] cipher) {
		char[] plain = new char[cipher.length];
		char[] block = new char[2];
		// Reads the input in pairs, so the cipher array must have an even length.
		for (int i = 0; i < cipher.length; i += 2) {
			block[0] = cipher[i];
			block[1] = cipher[i + 1];
			BlockDecryptor.decryptBlock(block, cipherKeyC, cipherKeyA, cipherKeyB, cipherKeyD);
			plain[i] = block[0];
			plain[i + 1] = block[1];
		}
		// The length must be at most cipher.length - 1, or the copy below throws.
		int len = plain[0];
		char[] result = new char[len];
		System.arraycopy(plain, 1, result, 0, len);
		return (new String(result));
	}
}
