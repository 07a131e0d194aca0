/*
 * Runs the phone-number screen that, depending on loginSource, logs a user in, binds a phone to
 * the current account, or rebinds a new number. Tapping the countdown view sends a code request,
 * and its callback stores the server's request_id in sessionId. Tapping the login button runs
 * submit, which checks the inputs and starts one of three paths: a token fetch followed by the
 * phone login, a rebind, or a bind. After a successful login the result is saved through
 * UserManager, the user is fetched again, and openNextPage hands off either to
 * LoginCallbackHolder.callback or to LoginRouter. loginSource and savedPhone are read during
 * onLayoutReady, so they must be set before it runs.
 */
package com.quavatro.tenon.login.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galleza.soulmatch.ApiResult;
import com.galleza.soulmatch.DialogHelper;
import de.greenrobot.event.EventBus;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.LoginCallback;
import com.galleza.soulmatch.LoginCallbackHolder;
import com.galleza.soulmatch.LoginRouter;
import com.galleza.soulmatch.ServiceRegistry;
import com.galleza.soulmatch.LoginStateEvent;
import com.galleza.soulmatch.LoginTracker;
import com.galleza.soulmatch.MessageDispatcher;
import com.galleza.soulmatch.ResUtils;
import com.galleza.soulmatch.Md5Utils;
import com.galleza.soulmatch.HexEncoder;
import com.galleza.soulmatch.RsaUtils;
import com.galleza.soulmatch.TokenFetcher;
import com.galleza.soulmatch.AlertDialogs;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.ViewScopesKt;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.KeyboardHelper;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.ingkee.base.ui.view.InkeCountDownTextView;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.dialog.country.ChooseCountryDialog;
import com.quavatro.ingkee.business.user.account.entity.PhoneVoiceCodeModel;
import com.quavatro.ingkee.business.user.account.entity.ShortCodeModel;
import com.quavatro.ingkee.business.user.entity.UserResultModel;
import com.quavatro.tenon.login.account.model.UserInfoCtrl;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.event.PhoneBindResultEvent;
import com.quavatro.tenon.login.model.PhoneLoginCtrl;
import com.quavatro.tenon.login.ui.widget.InkeEditText;
import com.tencent.bugly.crashreport.CrashReport;

import java.nio.charset.Charset;
import java.security.PublicKey;
import java.util.concurrent.TimeUnit;

/**
 * One onClick handles the login button, the countdown view and the area picker by view id, and
 * each tap first passes a double-click filter.
 */
public class PhoneLoginView extends IngKeeBaseView implements View.OnClickListener {

	/**
	 * The Context given to the constructor, kept so callbacks can finish the host activity.
	 */
	private final Context hostContext;
	private InkeEditText codeInput;
	private InkeCountDownTextView countDownView;
	private View loginButton;
	private InkeEditText phoneInput;
	private TextView areaCodeView;
	private TextView countryView;
	/**
	 * Selects the flow. The code checks FROM_LOGIN, FROM_LOGIN_DIALOG, FROM_REBIND,
	 * FROM_OTHER_LOGIN, LOGIN_PHONE_BIND and JS_AUTHENTICATION. Any other value, including the
	 * default empty string, takes the bind path in requestSmsCode and submit.
	 */
	public String loginSource = "";
	/**
	 * When this is non-empty, initViews puts it into the phone input with the cursor at the end.
	 */
	public String savedPhone = "";
	/**
	 * Holds the request_id from the last successful code request and is sent with login, bind and
	 * rebind. resetCountDown sets it back to "", so a submit after a failed request sends an empty
	 * id.
	 */
	private String sessionId = "";
	/**
	 * In the bind path, submit sends only while this is true and clears it first, so repeat taps
	 * cannot start a second bind. bindCallback sets it back on onFail and when the response has no
	 * data.
	 */
	private boolean canRequestCode = true;
	/**
	 * Used only for the FROM_REBIND code request.
	 */
	private final HttpCallback<ApiResult<ShortCodeModel>> requestCodeCallback = new HttpCallback<ApiResult<ShortCodeModel>>() {
		@Override
		public void onSuccess(ApiResult<ShortCodeModel> obj) {
			onCodeSuccess((ApiResult) obj);
		}

		@Override
		public void onFail(int err_code, String err_msg) {
			// On failure, sessionId is cleared and the countdown is reset, so the user can ask for
			// a code again.
			PhoneLoginView.this.resetCountDown();
			PhoneLoginView.this.countDownView.reset();
			// Code 604 shows a one-button dialog whose confirm logs out and calls relogin, and no
			// toast follows.
			if (err_code == 604) {
				AlertDialogs.showOneButtonDialog(PhoneLoginView.this.getContext(), ResUtils.getString(R.string.login_session_timeout), ResUtils.getString(R.string.confirm), dialog -> onSessionTimeout(dialog));
				return;
			}
			// A code of 0 reaches onFail without a toast.
			if (err_code != 0) {
				ToastHelper.showDelayed(err_msg);
			}
		}

		private void onSessionTimeout(Dialog dialog) {
			UserManager.getInstance().logout();
			ServiceRegistry.get(LoginRouter.class).relogin(PhoneLoginView.this.getContext(), "");
		}

		// Only a response that carries data updates sessionId. A null result or null data shows
		// the failure toast and leaves the old id in place.
		public void onCodeSuccess(ApiResult<ShortCodeModel> result) {
			if (result == null) {
				ToastHelper.showDelayed(ResUtils.getString(R.string.login_phone_get_captcha_fail));
				return;
			}
			ShortCodeModel shortCodeModel = result.getData();
			if (shortCodeModel == null) {
				ToastHelper.showDelayed(ResUtils.getString(R.string.login_phone_get_captcha_fail));
				return;
			}

			sessionId = shortCodeModel.request_id;
		}
	};

	/**
	 * Attached to both the phone and code inputs, and also called by hand after a country change,
	 * so button visibility is recomputed whenever any of the three inputs changes.
	 */
	private final TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			//短信验证码不为空且电话长度是11时才显示按钮 (another area code: a number of any length)
			int length = PhoneLoginView.this.phoneInput.getText().toString().trim().length();
			// For example, with area "+86" a 10-character phone keeps the button hidden even with
			// a code entered, while with area "+1" a 3-character phone and a code show it.
			if (!TextUtils.isEmpty(codeInput.getText().toString().trim()) && ("86".equals(getAreaCode()) ? 11 == length : length > 0)) {
				PhoneLoginView.this.loginButton.setVisibility(VISIBLE);
			} else {
				PhoneLoginView.this.loginButton.setVisibility(INVISIBLE);
			}
		}
	};

	/**
	 * Handles the bindPhone response. A success with data finishes the activity for
	 * LOGIN_PHONE_BIND and JS_AUTHENTICATION after posting their events, and otherwise moves on
	 * through openNextPage.
	 */
	private final HttpCallback<ApiResult<BaseModel>> bindCallback = new HttpCallback<ApiResult<BaseModel>>() {
		@Override
		public void onSuccess(ApiResult<BaseModel> obj) {
			if (obj == null) {
				return;
			}
			BaseModel result = obj.getData();
			// Data-less responses count as failures: bind sending is allowed again, the button is
			// shown, and an alert is raised.
			if (result == null) {
				PhoneLoginView.this.canRequestCode = true;
				PhoneLoginView.this.loginButton.setVisibility(VISIBLE);
				String errorMsg = ResUtils.getString(R.string.login_phone_get_captcha_fail);
				AlertDialogs.showAlert(PhoneLoginView.this.getContext(), errorMsg);
				return;
			}
			if ("LOGIN_PHONE_BIND".equals(PhoneLoginView.this.loginSource)) {
				EventBus.getDefault().post(new LoginPhoneBindEvent(true));
				finishActivity();
				return;
			} else if ("JS_AUTHENTICATION".equals(PhoneLoginView.this.loginSource)) {
				// Code 0 with an empty message tells the JS side the bind succeeded. onFail
				// forwards the server's own code and message.
				EventBus.getDefault().post(new PhoneBindResultEvent(0, ""));
				finishActivity();
				return;
			}
			PhoneLoginView.this.openNextPage();
		}

		// Casts the view's context to Activity, so the view must be hosted directly by an
		// Activity.
		private void finishActivity() {
			((Activity) PhoneLoginView.this.getContext()).finish();
		}

		@Override
		public void onFail(int err_code, String err_msg) {
			if ("JS_AUTHENTICATION".equals(PhoneLoginView.this.loginSource)) {
				EventBus.getDefault().post(new PhoneBindResultEvent(err_code, err_msg));
			}
			// When the message is empty or the code is -1, the fixed fallback text is shown
			// instead of the server message.
			String toast = TextUtils.isEmpty(err_msg) || err_code == -1 ? "请求失败" : err_msg;
			AlertDialogs.showAlert(PhoneLoginView.this.getContext(), toast);
			PhoneLoginView.this.canRequestCode = true;
			PhoneLoginView.this.loginButton.setVisibility(VISIBLE);
		}
	};

	/**
	 * Handles the rebindNumber response in FROM_REBIND. A non-null response shows the success
	 * toast and finishes the host when it is an Activity.
	 */
	private final HttpCallback<ApiResult<BaseModel>> bindResultCallback = new HttpCallback<ApiResult<BaseModel>>() {
		@Override
		public void onSuccess(ApiResult<BaseModel> obj) {
			if (obj == null) {
				ToastHelper.showDelayed(ResUtils.getString(R.string.login_bind_fail));
				return;
			}

			ToastHelper.showDelayed(ResUtils.getString(R.string.login_bind_success));

			if (hostContext != null && hostContext instanceof Activity) {
				((IngKeeBaseActivity) hostContext).finish();
			}
		}

		@Override
		public void onFail(int err_code, String err_msg) {
			// Here code 604 only logs out on confirm, while requestCodeCallback also routes to
			// relogin.
			if (err_code == 604) {
				AlertDialogs.showOneButtonDialog(PhoneLoginView.this.getContext(), ResUtils.getString(R.string.login_session_timeout), ResUtils.getString(R.string.confirm), dialog -> UserManager.getInstance().logout());
				return;
			}
			ToastHelper.showDelayed(err_msg);
		}
	};
	/**
	 * Second stage of a login, started by refreshUserInfo. It posts LoginStateEvent, stores the
	 * fetched user, and then opens the next page. A null response or null data stops the flow
	 * here.
	 */
	private final HttpCallback<ApiResult<UserResultModel>> userInfoCallback = new HttpCallback<ApiResult<UserResultModel>>() {
		@Override
		public void onSuccess(ApiResult<UserResultModel> obj) {
			if (obj == null || obj.getData() == null) {
				return;
			}
			UserResultModel model = obj.getData();
			EventBus.getDefault().post(new LoginStateEvent());
			UserManager.getInstance().updateUser(model.user);
			PhoneLoginView.this.openNextPage();
		}

		@Override
		public void onFail(int err_code, String err_msg) {
			// Failures go to showError, which stays silent for 709.
			PhoneLoginView.this.showError(err_code, err_msg);
		}
	};
	/**
	 * Handles code requests for the login and bind sources. Each outcome is reported to
	 * LoginTracker with "0" for success or "-1" for failure.
	 */
	private final HttpCallback<ApiResult<PhoneVoiceCodeModel>> voiceCodeCallback = new HttpCallback<ApiResult<PhoneVoiceCodeModel>>() {
		@Override
		public void onSuccess(ApiResult<PhoneVoiceCodeModel> obj) {
			onVoiceCodeSuccess((ApiResult) obj);
		}

		public void onVoiceCodeSuccess(ApiResult<PhoneVoiceCodeModel> result) {
			// A null result is only reported as a caught exception: no toast appears, the
			// countdown keeps running, and sessionId keeps its previous value.
			if (result == null) {
				CrashReport.postCatchedException(new Exception("获取短信验证码失败，服务端返回结果为空。"));
				return;
			}
			PhoneVoiceCodeModel shortCodeModel = result.getData();
			// Null data resets the countdown and clears sessionId before the toast, so a new code
			// can be requested.
			if (shortCodeModel == null) {
				PhoneLoginView.this.resetCountDown();
				String errorMsg = ResUtils.getString(R.string.login_phone_get_captcha_fail);
				LoginTracker.trackLoginAuthPhone("-1", errorMsg, reportPage);
				ToastHelper.showDelayed(errorMsg);
				CrashReport.postCatchedException(new Exception("获取短信验证码失败，服务端返回model为空。"));
				return;
			}
			LoginTracker.trackLoginAuthPhone("0", "", reportPage);
			sessionId = shortCodeModel.request_id;
		}

		@Override
		public void onFail(int err_code, String err_msg) {
			// An empty message is replaced by the network-error string, and the same text is used
			// for both the toast and the tracking call.
			if (TextUtils.isEmpty(err_msg)) {
				err_msg = ResUtils.getString(R.string.login_phone_network_error);
			}
			ToastHelper.showDelayed(err_msg);
			LoginTracker.trackLoginAuthPhone("-1", err_msg, reportPage);
			PhoneLoginView.this.resetCountDown();
			CrashReport.postCatchedException(new Exception("获取短信验证码失败onFail，code = " + err_code + ", msg = " + err_msg));
		}
	};
	/**
	 * Static, so one value is shared by every instance and passed to each tracker call as the page
	 * label.
	 */
	public static String reportPage;
	/**
	 * Static switch read in initHelpButton, and only for the two login sources.
	 */
	public static boolean showPhoneHelp = true;


	public PhoneLoginView(Context context) {
		super(context);
		hostContext = context;
	}

	public PhoneLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostContext = context;
	}

	/**
	 * The layout must be inflated before any findViewById. The title and help setup read
	 * loginSource, so it has to be set beforehand.
	 */
	@Override
	public void onLayoutReady() {
		super.onLayoutReady();
		inflateLayout(R.layout.phone_login);
		initTitleBar();
		initHelpButton();
		initViews();
	}

	private void initViews() {
		loginButton = findViewById(R.id.btn_phone_login);
		ViewScopesKt.enableAccessibilityClick(loginButton);
		loginButton.setOnClickListener(this);
		phoneInput = (InkeEditText) findViewById(R.id.edit_phone_login_phone_num);
		phoneInput.addTextChangedListener(phoneWatcher);
		countDownView = (InkeCountDownTextView) findViewById(R.id.check_bind_count_down);
		ViewScopesKt.enableAccessibilityClick(countDownView);
		countDownView.setOnClickListener(this);
		// The countdown length is set to 60 before the first tap.
		countDownView.setTime(60);
		codeInput = (InkeEditText) findViewById(R.id.edit_phone_login_verify_code);
		codeInput.addTextChangedListener(phoneWatcher);
		areaCodeView = (TextView) findViewById(R.id.tv_phone_login_country_code);
		countryView = (TextView) findViewById(R.id.tv_phone_login_country);
		findViewById(R.id.phone_login_choose_area).setOnClickListener(this);
		// setText fires phoneWatcher, so the button state already reflects the saved number.
		if (!TextUtils.isEmpty(savedPhone)) {
			phoneInput.setText(savedPhone);
			phoneInput.setSelection(savedPhone.length());
		} else {
			// Runs 500 ms later on the view's handler. release removes the runnable if it is still
			// pending.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					KeyboardHelper.showKeyboard(PhoneLoginView.this.phoneInput);
				}
			}, 500);
		}
		// Only debug packages get the long press that opens the server switch dialog.
		if (InkeConfig.isDebugPkg) {
			setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					PhoneLoginView.this.showServerSwitchDialog();
					return true;
				}
			});
		}
	}

	/**
	 * The help button is shown only for FROM_LOGIN or FROM_LOGIN_DIALOG and only while
	 * showPhoneHelp is true. In every other case it is hidden with GONE.
	 */
	private void initHelpButton() {
		View helpButton = findViewById(R.id.phone_help);

		if (!"FROM_LOGIN".equals(loginSource) &&
				!"FROM_LOGIN_DIALOG".equals(loginSource)) {
			helpButton.setVisibility(GONE);
		} else if (showPhoneHelp) {
			helpButton.setVisibility(VISIBLE);
			ViewScopesKt.enableAccessibilityClick(helpButton);
			helpButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					PhoneLoginView.this.openCustomerService(view);
				}
			});
		} else {
			helpButton.setVisibility(GONE);
		}
	}

	/**
	 * Opens the support page through LoginCallbackHolder.callback when one is set, and through
	 * LoginRouter's web page otherwise.
	 */
	private void openCustomerService(View view) {
		String url = ResUtils.getString(R.string.url_inke_kefu);
		String title = ResUtils.getString(R.string.title_inke_kefu);
		LoginCallback callback = LoginCallbackHolder.callback;
		if (callback == null) {
			ServiceRegistry.get(LoginRouter.class).openWebPage(getContext(), url, title);
		} else {
			callback.showVerifyUrl(getContext(), url, title);
		}
	}

	private void initTitleBar() {
		TextView titleTv = (TextView) findViewById(R.id.phone_login_title);
		// Only FROM_LOGIN_DIALOG gets the phone_login title. Every other source, FROM_LOGIN
		// included, gets phone_binding.
		titleTv.setText(ResUtils.getString(loginSource.equals("FROM_LOGIN_DIALOG") ? R.string.phone_login : R.string.phone_binding));
		View back = findViewById(R.id.phone_login_back);
		ViewScopesKt.enableAccessibilityClick(back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PhoneLoginView.this.onBackPressed(view);
			}
		});
	}

	/**
	 * LOGIN_PHONE_BIND posts LoginPhoneBindEvent(true). FROM_OTHER_LOGIN with a logged-in user is
	 * logged out. After either case the host is always finished, which requires an
	 * IngKeeBaseActivity context.
	 */
	private void onBackPressed(View v) {
		if ("LOGIN_PHONE_BIND".equals(loginSource)) {
			EventBus.getDefault().post(new LoginPhoneBindEvent(true));
		} else if (setup() && UserManager.getInstance().isLoggedIn()) {
			clearUserSession();
		}

		((IngKeeBaseActivity) getContext()).finish();
	}

	public void clearUserSession() {
		UserManager.getInstance().logout();
	}

	/**
	 * Returns true only for FROM_OTHER_LOGIN, and onBackPressed uses it to decide on logout.
	 */
	public boolean setup() {
		return "FROM_OTHER_LOGIN".equals(loginSource);
	}

	private void requestSmsCode() {
		// Disabled before the request goes out, so the countdown cannot fire a second request from
		// the same tap sequence.
		countDownView.setEnabled(false);

		if ("FROM_LOGIN".equals(loginSource) ||
				"FROM_LOGIN_DIALOG".equals(loginSource)) {
			// Login and bind send the RSA phone and the encoded secret, tagged "login" or "bind".
			// Rebind sends the plain number with its area code to a different endpoint and callback.
			PhoneLoginCtrl.requestPhoneCode(voiceCodeCallback, getRSAPhone(), getRegion(), getSecret(), "login").subscribe(new DefaultSubscriber("login request sms code error."));
		} else if ("FROM_REBIND".equals(loginSource)) {
			// Area code plus plain number, for example "8613800000000", with the type string "2".
			// This subscribe passes no error subscriber.
			PhoneLoginCtrl.requestUpdatePhoneCode(requestCodeCallback, getAreaCode() + phoneInput.getText().toString().trim(), getRegion(), "2").subscribe();
		} else {
			PhoneLoginCtrl.requestPhoneCode(voiceCodeCallback, getRSAPhone(), getRegion(), getSecret(), "bind").subscribe(new DefaultSubscriber("bind request sms code error."));
		}

		// Focus moves to the code field, and the keyboard opens 500 ms later through the same
		// delayed post that release clears.
		codeInput.requestFocus();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardHelper.showKeyboard(PhoneLoginView.this.codeInput);
			}
		}, 500);
	}

	@Override
	public void onClick(View view) {
		// Rapid repeat taps on the same view are dropped before the id dispatch.
		if (ImageUtil.isDoubleClick(view)) {
			return;
		}

		int id = view.getId();
		if (id == R.id.back) {
			// Finishes only when the host is an IngKeeBaseActivity, and otherwise does nothing.
			if (hostContext != null && hostContext instanceof IngKeeBaseActivity) {
				((IngKeeBaseActivity) hostContext).finish();
			}
		} else if (id == R.id.check_bind_count_down) {
			requestSmsCode();
		} else if (id == R.id.btn_phone_login) {
			submit();
		} else if (id == R.id.phone_login_choose_area) {
			ChooseCountryDialog dialog = new ChooseCountryDialog(getContext());
			// Shows the chosen code as "+<code>", which getAreaCode strips back. It then reruns
			// phoneWatcher because the length rule depends on the area code.
			dialog.setOnCountryChosenListener(country -> {
				areaCodeView.setText("+" + country.codeName);
				countryView.setText(country.name);
				phoneWatcher.afterTextChanged(phoneInput.getText());
			});
			dialog.show();
		}
	}

	/**
	 * The chosen country's area code without its "+", e.g. "86".
	 */
	private String getAreaCode() {
		return areaCodeView.getText().toString().trim().replace("+", "");
	}

	/**
	 * "cn" for area code 86, "other" for any other.
	 */
	private String getRegion() {
		return "86".equals(getAreaCode()) ? "cn" : "other";
	}

	private void submit() {
		// The phone check tests the raw text, while the code check trims, so a phone made only of
		// spaces passes here.
		if (TextUtils.isEmpty(phoneInput.getText())) {
			ToastHelper.showDelayed(ResUtils.getString(R.string.login_phone_name_null));
			return;
		}

		if (TextUtils.isEmpty(getPhoneCode())) {
			ToastHelper.showDelayed(ResUtils.getString(R.string.login_input_code_tip));
			return;
		}

		if ("FROM_LOGIN".equals(loginSource) ||
				"FROM_LOGIN_DIALOG".equals(loginSource)) {
			// The secret is "<area code><phone>#<code>". For example, 13800000000 with code 1234
			// gives "8613800000000#1234". The button stays hidden until a result comes back.
			loginWithPhone(getAreaCode() + phoneInput.getText().toString().trim() + "#" + getPhoneCode(), getRSAPhone());

			// The button is hidden to block a second login. handleLoginResult shows it again only
			// when a success response carries no model.
			loginButton.setVisibility(INVISIBLE);
			loginButton.setVisibility(INVISIBLE);
		} else if ("FROM_REBIND".equals(loginSource)) {
			// The rebind sends the plain area code and number, the sessionId from
			// requestCodeCallback, and the entered code.
			PhoneLoginCtrl.rebindNumber(bindResultCallback, getAreaCode() + phoneInput.getText().toString().trim(), sessionId, getPhoneCode()).subscribe();
		} else if (canRequestCode) {
			canRequestCode = false;
			requestPhoneBind();
		}
	}

	private void requestPhoneBind() {
		// The bind payload is "<area code><phone>#<code>#<uid>#<session>", encoded from its UTF-8
		// bytes.
		String data = getAreaCode() + phoneInput.getText().toString().trim()
				+ "#" + getPhoneCode()
				+ "#" + UserManager.getInstance().getLoginUid()
				+ "#" + UserManager.getInstance().getSession();
		// Sent alongside the hash are sessionId, the RSA-encrypted phone and the plain code.
		PhoneLoginCtrl.bindPhone(bindCallback, sessionId, getRSAPhone(), getPhoneCode(), Md5Utils.md5(data.getBytes(Charset.forName("UTF-8")))).subscribe(new DefaultSubscriber("request user phone bind error."));
	}

	/**
	 * The login request starts only after TokenFetcher emits a token. The token subscribe has no
	 * error handler.
	 */
	private void loginWithPhone(final String secret, final String phone) {
		TokenFetcher.fetchToken().subscribe(token -> requestPhoneLogin(phone, secret, token));
	}

	private void requestPhoneLogin(String phone, String secret, String token) {
		// There is no HttpCallback here. The result is handled in doOnNext.
		PhoneLoginCtrl.loginWithPhone(null, sessionId, phone, getPhoneCode(),
				Md5Utils.md5(secret.getBytes()), 0, token)
				.doOnNext(result -> handleLoginResult(result))
				.subscribe(new DefaultSubscriber("phone login error."));
	}

	/**
	 * A success with a model saves, reports, and continues the login. A success with no model
	 * alerts and shows the button again. A failure goes to handleLoginFailure. When there is no
	 * data, a model with dm_error 10002 and an empty message is used, which matches none of the
	 * special codes and so gives the generic login_fail toast.
	 */
	private void handleLoginResult(ApiResult<LoginResultModel> result) {
		if (result.isSuccess()) {
			LoginResultModel loginResultModel = result.getData();
			String errorMsg = ResUtils.getString(R.string.login_phone_fail);
			if (loginResultModel == null) {
				LoginTracker.trackLoginResult("phone", -1, -1, errorMsg, reportPage);
				AlertDialogs.showAlert(getContext(), errorMsg);
				loginButton.setVisibility(VISIBLE);
				CrashReport.postCatchedException(new Exception("登陆失败，服务端返回的model为空"));
			} else {
				saveLoginInfo(loginResultModel);
				reportLoginResult(loginResultModel);
				onLoginSuccess(loginResultModel);
			}
		} else {
			LoginResultModel data = result.getData();
			if (data == null) {
				data = new LoginResultModel();
				data.dm_error = 10002;
				data.error_msg = "";
			}
			handleLoginFailure(data);
		}
	}

	/**
	 * The login type is stored together with the trimmed number, and openNextPage later reads it
	 * back.
	 */
	private void saveLoginInfo(LoginResultModel result) {
		String loginPhone = phoneInput.getText().toString().trim();
		UserManager.getInstance().setLoginType(new LoginTypeModel("login_type_phone", loginPhone));
		UserManager.getInstance().saveLoginResult(result);
	}

	private void reportLoginResult(LoginResultModel result) {
		// first_login is reported as 1 or 0, with error code 0 and a null message.
		LoginTracker.trackLoginResult("phone", result.first_login ? 1 : 0, 0, null, reportPage);
	}

	private String getRSAPhone() {
		String result = "";
		// A number like 13800000000 becomes "8613800000000" (its area code first) before
		// encryption. The cipher bytes are then hex-encoded at two characters per byte.
		String phone = getAreaCode() + phoneInput.getText().toString().trim();

		try {
			// Loads the public key from the rsa_public_key.pem asset on every call.
			PublicKey key = RsaUtils.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
			result = HexEncoder.toHex(RsaUtils.rsaEncrypt(phone.getBytes(Charset.forName("UTF-8")), key));
		} catch (Exception e) {
			AppLog.errorWithThrowable(e, "获取加密手机号错误:\n");
			CrashReport.postCatchedException(new Exception("获取加密手机号错误", e));
		}

		return result;
	}

	private String getPhoneCode() {
		return codeInput.getText().toString().trim();
	}

	/**
	 * MD5 of the UTF-8 area code plus number. For example, area "86" and 13800000000 hash
	 * "8613800000000".
	 */
	private String getSecret() {
		String phone = getAreaCode() + phoneInput.getText().toString().trim();
		return Md5Utils.md5(phone.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * Clears sessionId. The null check lets this run even when the views are not bound yet.
	 */
	private void resetCountDown() {
		sessionId = "";

		if (this.countDownView != null) {
			this.countDownView.reset();
		}
	}

	/**
	 * Posts message 1001 to MessageDispatcher for every source. LoginStateEvent is posted here
	 * only for FROM_LOGIN_DIALOG, and userInfoCallback posts it again for all sources.
	 */
	private void onLoginSuccess(LoginResultModel result) {
		MessageDispatcher.getInstance().post(1001, 0, 0, null);
		if ("FROM_LOGIN_DIALOG".equals(loginSource)) {
			EventBus.getDefault().post(new LoginStateEvent());
		}

		refreshUserInfo();
	}

	/**
	 * Fetches the user only when a login result is stored, the user is logged in, and the uid is
	 * non-zero. In any other case nothing happens and openNextPage is not reached.
	 */
	public void refreshUserInfo() {
		if (UserManager.getInstance().getLoginResult() == null) {
			return;
		}
		if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getLoginResult().uid != 0) {
			UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getLoginResult().uid).subscribe(new DefaultSubscriber("refresh user info error."));
		}
	}

	/**
	 * Code 709 shows nothing. Code -1 or an empty message shows the generic login_fail text, and
	 * anything else shows err_msg.
	 */
	public void showError(int err_code, String err_msg) {
		boolean isErrorLoginToast = err_code == -1 || TextUtils.isEmpty(err_msg);
		if (err_code != 709) {
			ToastHelper.showDelayed(isErrorLoginToast ? ResUtils.getString(R.string.login_fail) : err_msg);
		}
	}

	/**
	 * Every failure is logged first. 709 stops after logging, and the toast and crash report run
	 * only for codes not handed to a callback.
	 */
	public void handleLoginFailure(LoginResultModel result) {
		AppLog.error("login failed [code:%d][msg:%s]", result.dm_error, result.error_msg);

		int errCode = result.dm_error;
		if (errCode != 709) {
			// 2006 and 605 hand off to LoginCallbackHolder.callback when one is set; else they get
			// the toast. For 605, error_msg is copied into result.data first.
			LoginCallback callback = LoginCallbackHolder.callback;
			if (errCode == 2006 && callback != null) {
				callback.showVerifyError(getContext(), result.uid, result.error_msg);
				return;
			} else if (errCode == 605 && callback != null) {
				// Writes into result.data, so a 605 response with a callback set must carry a
				// non-null data object.
				result.data.msg = result.error_msg;
				callback.showRiskVerify(getContext(), result.data);
				return;
			}

			ToastHelper.showDelayed(TextUtils.isEmpty(result.error_msg) ? ResUtils.getString(R.string.login_fail) : result.error_msg);

			String errorMsg = result.error_msg;
			int code = result.dm_error;
			CrashReport.postCatchedException(new Exception("登陆失败， errorMsg = " + errorMsg + ", errorCode = " + code));
		}
	}

	/**
	 * Passes the stored login type, or "" when none is stored, with a success flag of true. The
	 * flag goes to the callback's verify dialog when a callback is set, and to
	 * LoginRouter.reportResult otherwise.
	 */
	private void openNextPage() {
		String str = "";
		if (UserManager.getInstance().getLoginType() != null) {
			str = UserManager.getInstance().getLoginType().loginType;
		}

		LoginCallback verify = LoginCallbackHolder.callback;
		if (verify == null) {
			ServiceRegistry.get(LoginRouter.class).reportResult(getContext(), str, Boolean.TRUE, "");
		} else {
			verify.showVerifyDialog(getContext(), str, true, "");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any touch reaching this view hides the keyboard. Failures are caught, and the event still
		// goes to super.
		try {
			KeyboardHelper.hideKeyboard(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Removes every pending runnable and message on the view's handler, including the delayed
	 * keyboard posts, before the base class is released.
	 */
	@Override
	public void release() {
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.release();
	}

	/**
	 * The title names the current server and the message offers the other one. The method returns
	 * at once outside debug packages.
	 */
	private void showServerSwitchDialog() {
		if (!InkeConfig.isDebugPkg) {
			return;
		}
		final boolean isTestEnv = InkeConfig.useTestEnv();
		StringBuilder titleSb = new StringBuilder();
		titleSb.append("当前是");
		if (isTestEnv) {
			titleSb.append("测试");
		} else {
			titleSb.append("正式");
		}
		titleSb.append("服务器");
		StringBuilder messageSb = new StringBuilder();
		messageSb.append("需要强行切换");
		if (!isTestEnv) {
			messageSb.append("测试");
		} else {
			messageSb.append("正式");
		}
		messageSb.append("服务器吗？\n(注：确定后应用会在2s后重启)");

		InkeDialogTwoButton dialog = new InkeDialogTwoButton(getContext());
		dialog.setTitle(titleSb.toString());
		dialog.setContent((CharSequence) messageSb.toString());
		dialog.setOnBtnClickListener(new InkeDialogTwoButton.TwoButtonListener() {
			@Override
			public void onCancel(InkeDialogTwoButton dialog) {
				DialogHelper.dismiss(dialog);
			}

			@Override
			public void onConfirm(InkeDialogTwoButton dialog) {
				// Clears the login type and logs out before flipping the host switch, then
				// schedules the restart 2000 ms later on the computation executor.
				UserManager.getInstance().setLoginType((LoginTypeModel) null);
				UserManager.getInstance().logout();
				InkeConfig.setHostSwitch(!isTestEnv);
				DialogHelper.dismiss(dialog);
				RxExecutors.Computation.delay((Runnable) this::restartDelayed, 2000, TimeUnit.MILLISECONDS);
			}

			// Starts the launcher activity by class name with CLEAR_TOP and NEW_TASK, then kills
			// the current process, so the app comes back in a fresh process.
			private void restartApp() {
				Context context = PhoneLoginView.this.getContext();
				Intent intent = new Intent();
				intent.setClassName(context, "com.galleza.soulmatch.LauncherActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			public void restartDelayed() {
				restartApp();
			}
		});
		DialogHelper.show(dialog);
	}
}
