/*
 * Presents the login choices, WeChat, QQ and phone, plus links to the terms and privacy pages.
 * Every successful path saves a LoginResultModel and hands it to handleLoginResult.
 * handleLoginResult checks the model's secret against an MD5 of the session and uid, then either
 * opens phone binding or fetches user info and goes home. QQ results arrive through the Tencent
 * SDK listener and loginCallback. WeChat codes, phone-bind outcomes and finish requests arrive as
 * EventBus events handled on the main thread. The static fromSource is set by the start helpers
 * and is attached to every statistics call.
 */
package com.quavatro.ingkee.business.login.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.KeyboardHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.business.login.event.LoginFinishEvent;
import com.quavatro.ingkee.business.login.event.LoginPhoneBindEvent;
import com.quavatro.ingkee.business.login.model.AccountCtrl;
import com.quavatro.ingkee.business.login.model.InkeResponse;
import com.quavatro.ingkee.business.login.model.LoginModel;
import com.quavatro.ingkee.business.login.model.manager.LoginDataManager;
import com.quavatro.ingkee.business.login.presenter.LoginPresenter;
import com.quavatro.ingkee.business.login.ui.view.LoginView;
import com.quavatro.ingkee.business.login.ui.view.PhoneLoginView;
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl;
import com.quavatro.ingkee.business.user.entity.UserResultModel;
import com.quavatro.ingkee.common.util.AppUtils;
import com.quavatro.ingkee.common.util.Md5Utils;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.dialog.DialogUtils;
import com.quavatro.ingkee.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.event.EventDispatcher;
import com.quavatro.ingkee.mechanism.event.ThirdPartEvent;
import com.quavatro.ingkee.mechanism.helper.DeviceHelper;
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher;
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter;
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService;
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.ingkee.mechanism.statistics.StatisticsTracker;
import com.quavatro.ingkee.mechanism.thirdpart.base.BaseUiListener;
import com.quavatro.ingkee.mechanism.thirdpart.base.ThirdPartManager;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginDialogActivity extends IngKeeBaseActivity implements View.OnClickListener, LoginView {

  private LoginPresenter loginPresenter;
  /**
   * Static, so it is shared by all instances and readable from the static QqLoginListener. It is
   * set before each launch and also copied to PhoneLoginView.loginFrom.
   */
  public static String fromSource;
  private String statsKey = "resp";
  private RelativeLayout container;

  public static void start(Context context, String from) {
    Intent starter = new Intent(context, LoginDialogActivity.class);
    // Any source other than "launcher", null included, clears the task, so login becomes the only
    // activity in it.
    if (!"launcher".equals(from)) {
      starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    fromSource = from;
    ActivityLauncher.start(context, starter);
  }

  public static void startNewTask(Context context, String from) {
    Intent starter = new Intent(context, LoginDialogActivity.class);
    // Unlike start, this always clears the task and starts through the context directly instead of
    // ActivityLauncher.
    starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    fromSource = from;
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_dialog_activity);
    // Called from onCreate and onResume, and paired with unregisterEventBus in onDestroy.
    registerEventBus();
    loginPresenter = new LoginPresenter(this);
    initViews();

    TextView txt_terms = (TextView) findViewById(R.id.txt_terms);
    // setFlags replaces all paint flags with underline alone, which clears anti-aliasing, so the
    // next line turns it back on.
    txt_terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    txt_terms.getPaint().setAntiAlias(true);
    txt_terms.setOnClickListener(this);

    TextView txt_secret = (TextView) findViewById(R.id.txt_secret);
    txt_secret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    txt_secret.getPaint().setAntiAlias(true);
    txt_secret.setOnClickListener(this);

    // Created before any click can happen. It is used by the QQ button and by QqLoginListener to
    // store the token.
    tencent = Tencent.createInstance(ThirdPartManager.getInstance().getQqAppId(), this);

    StatisticsTracker.trackLoginEnter(statsKey, fromSource);
  }

  private void initViews() {
    container = (RelativeLayout) findViewById(R.id.login_container);
    findViewById(R.id.btn_weixin_first).setOnClickListener(this);
    findViewById(R.id.btn_qq_first).setOnClickListener(this);
    findViewById(R.id.btn_phone_first).setOnClickListener(this);
  }


  @Override
  protected void onResume() {
    super.onResume();
    registerEventBus();

    hideSoftInput(this);
  }

  private void registerEventBus() {
    if (!EventBus.getDefault().b(this)) {
      EventBus.getDefault().a(this);
    }
  }

  private void unregisterEventBus() {
    if (EventBus.getDefault().b(this)) {
      EventBus.getDefault().c(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterEventBus();
    // Dismisses any loading dialog so it does not outlive the window, then drops pending handler
    // work.
    hideLoading();
    if (this.mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    WXAccount.getInstance(this).release();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancel shows a delayed toast. If the QQ button started the flow, the cancel is also
    // tracked with -1 and the request code as the reason.
    if (resultCode == RESULT_CANCELED) {
      ToastHelper.showDelayed("");
      if (isQqLogin)
        StatisticsTracker.trackLoginResult("qq", -1, Integer.toString(requestCode), fromSource);
    }
    if (resultCode != RESULT_OK)
      return;

    // Only a flow started by the QQ button forwards the result to the SDK, with uiListener as the
    // receiver.
    if (isQqLogin)
      Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
  }

  // QQ登陆
  private IUiListener uiListener = new QqLoginListener(this);
  private Tencent tencent;

  /**
   * True only after the QQ button is tapped. It is reset at the start of every click, so tapping
   * anything else afterwards stops QQ results from being forwarded.
   */
  private boolean isQqLogin = false;

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    // The reset comes before the double-click check, so a rejected second tap also clears the
    // flag.
    isQqLogin = false;
    if (ImageUtil.isDoubleClick(view)) {
      return;
    }
    switch (view.getId()) {
      case R.id.txt_terms://服务条款
        WebKitParam webKitParam = new WebKitParam(GlobalContext.getString3(R.string.url_inke_privacy), false, GlobalContext.getString3(R.string.login_terms_suffix));
        webKitParam.canLongClick = false;
        InKeWebActivity.openLinkNoLimit(this, webKitParam);
        break;
      case R.id.txt_secret://保密协议
        WebKitParam webKitParamSecret = new WebKitParam(GlobalContext.getString3(R.string.url_inke_secret), false, GlobalContext.getString3(R.string.login_terms_secret));
        webKitParamSecret.canLongClick = false;
        InKeWebActivity.openLinkNoLimit(this, webKitParamSecret);
        break;
      case R.id.btn_qq_first://qq登陆
        KeyboardHelper.hideKeyboard(container);
        StatisticsTracker.trackLoginClick("qq");
        isQqLogin = true;
        // The current user is logged out before the SDK login starts.
        UserManager.getInstance().logout();
        tencent.login(this, "all", uiListener);
        break;
      case R.id.btn_weixin_first://微信登陆
        KeyboardHelper.hideKeyboard(container);
        UserManager.getInstance().logout();
        StatisticsTracker.trackLoginClick("weixin");
        // Without WeChat installed, a tip is shown and login is not attempted.
        if (!WXAccount.getInstance(this).isWXAppInstalled()) {
          // 微信未安装，显示提示
          DialogUtils.showTip(this, GlobalContext.getString3(R.string.share_fail_not_install_tip));
          return;
        }
        WXAccount.getInstance(this).login();
        break;
      case R.id.btn_phone_first://手机登陆
        StatisticsTracker.trackLoginClick("phone");
        // The source is stored on PhoneLoginView before the phone flow opens, so that flow can
        // report it.
        PhoneLoginView.loginFrom = fromSource;
        ServiceCenter.get(LoginService.class).startPhoneLogin(this, "FROM_LOGIN_DIALOG");
        break;
    }
  }

  /**
   * Holds the activity through a SoftReference, so the SDK's listener does not keep it strongly.
   * If the activity is gone, the result is ignored.
   */
  private static class QqLoginListener extends BaseUiListener {
    private SoftReference<LoginDialogActivity> activityRef;

    QqLoginListener(LoginDialogActivity loginActivity) {
      this.activityRef = new SoftReference<>(loginActivity);
    }

    @Override
    protected void onComplete(JSONObject values) {
      LoginDialogActivity loginActivity = activityRef.get();
      if (loginActivity == null) {
        return;
      }

      if (null == values) {
        // Code -1 always makes onLoginError show the generic failure text.
        loginActivity.onLoginError(-1, null);
        StatisticsTracker.trackLoginResult("qq", -1, "error", fromSource);
        return;
      }

      try {
        // getString throws JSONException when a key is missing, which leads to the catch block
        // with the exception text as the statistics reason.
        String token = values.getString("access_token");
        String expires = values.getString("expires_in");
        String openId = values.getString("openid");
        // The token and openid are stored on Tencent only when all three values are non-empty, but
        // the server login below runs either way.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
            && !TextUtils.isEmpty(openId)) {
          loginActivity.tencent.setAccessToken(token, expires);
          loginActivity.tencent.setOpenId(openId);
        }
        // Records the SDK authorization as a success. The server's answer is tracked separately in
        // loginCallback.
        StatisticsTracker.trackLoginResult("qq", 0, null, fromSource);
        loginActivity.showLoading();


        // Sends openid, token and device details to the server for a "qq" platform login. The
        // response goes through loginCallback and a step that hides the loading dialog, and ends
        // in a DefaultSubscriber.
        AccountCtrl.loginWithPlatform("qq", openId, token, DeviceHelper.getDeviceId(), DeviceHelper.getDeviceName(), null).b(loginActivity.loginCallback)
            .a(AndroidSchedulers.mainThread()).b(rsp -> {
          loginActivity.hideLoading();
        }).b(new DefaultSubscriber("LoginActivity loginWithThirdPlatformJ()"));
        if (AppConfig.DEBUG) {
          AppLog.debug(openId + "+++" + DeviceHelper.getDeviceId() + "+" + DeviceHelper.getDeviceName());
        }
      } catch (JSONException e) {
        e.printStackTrace();
        loginActivity.onLoginError(-1, null);
        String ret = e.toString();
        StatisticsTracker.trackLoginResult("qq", -1, ret, fromSource);
      }
    }
  }

  public void onEventMainThread(ThirdPartEvent event) {
    if (event == null) {
      return;
    }

    // Only a "get_weixin_code" event with extras starts a login. With the "wechat_code_login"
    // switch on, the code from the extras goes to the presenter with a secret built from two empty
    // strings. With the switch off, the whole extras bundle is given to WXAccount.
    if (event.type.equals("get_weixin_code") && event.extras != null) {
      showLoading();
      StatisticsTracker.trackLoginResult("weixin", 0, null, fromSource);

      boolean keySwitch = ServiceInfoManager.getInstance().isSwitchOn("wechat_code_login");
      if (keySwitch) {
        String code = event.extras.getString("_wxapi_sendauth_resp_token");
        loginPresenter.login("weixin", code, AccountCtrl.buildSecret("", ""));
      } else {
        WXAccount.getInstance(this).handleAuthResponse(event.extras);
      }
    }
    // Tracked as a WeChat failure for any event with null extras, whatever its type.
    if (event.extras == null) {
      StatisticsTracker.trackLoginResult("weixin", -1, GlobalContext.getString3(R.string.login_request_wx_unionid_failure), fromSource);
    }
  }

  public void onEventMainThread(LoginFinishEvent event) {
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    hideLoading();
  }

  /**
   * Both callers save the login result first, so the session and uid read here belong to this
   * login. For example, session "abc" and uid 42 give "abc#42". Its MD5 must equal model.secret;
   * an empty or mismatched secret ends the flow silently. With no phone, the uid is saved and
   * either phone binding opens, which waits for LoginPhoneBindEvent, or user info is fetched. With
   * a phone, the phone and uid are saved and user info is fetched.
   */
  private void handleLoginResult(LoginResultModel model) {
    if (model == null) return;
    String phone = model.phone;
    String secret = model.secret;

    StringBuilder sb = new StringBuilder();
    sb.append(UserManager.getInstance().getSession()).append("#").append(UserManager.getInstance().getUid()).append("");
    String loginSecret = sb.toString();

    if (!(!TextUtils.isEmpty(secret) && secret.equals(Md5Utils.md5(loginSecret)))) {
      return;
    }
    EventDispatcher.getInstance().dispatch(1001, 0, 0, null);
    if (TextUtils.isEmpty(phone)) {
      AppUtils.saveLoginUid(UserManager.getInstance().getUid());
      AppLog.debug("login_bind_phone:" + model.isOpenBindPhone());
      if (model.isOpenBindPhone()) {
        ServiceCenter.get(LoginService.class).startPhoneLogin(this, "LOGIN_PHONE_BIND");
      } else {
        fetchUserInfo();
      }
    } else {
      AppUtils.saveLoginPhone(phone, UserManager.getInstance().getUid());
      fetchUserInfo();
    }
  }

  /**
   * A successful bind continues to user info. Any other outcome logs the user out.
   */
  public void onEventMainThread(LoginPhoneBindEvent event) {
    if (event == null) {
      return;
    }
    if (event.loginStatus) {
      //手机绑定成功，请求用户信息
      fetchUserInfo();
    } else {
      UserManager.getInstance().logout();
    }
  }

  private void goHome() {
    Intent intent = new Intent(this, HomeActivity.class);
    // HomeActivity is started before this dialog finishes.
    startActivity(intent);
    finish();
  }

  @Override
  public void onLoginResult(LoginResultModel model) {
    // The presenter path is recorded as a WeChat login type. The result is saved before
    // handleLoginResult, because that method reads the session and uid.
    LoginTypeModel loginType = new LoginTypeModel("login_type_wx");
    UserManager.getInstance().saveLoginType(loginType);
    UserManager.getInstance().saveLoginResult(model);
    handleLoginResult(model);
    LoginDataManager.getInstance().resetFirstInFlags();
  }

  private HttpCallback<HttpResult<UserResultModel>> userInfoCallback = new HttpCallback<HttpResult<UserResultModel>>() {
    @Override
    public void onSuccess(HttpResult<UserResultModel> rsp) {
      if (AppConfig.DEBUG) {
        AppLog.debug("UserResultCallback:onSuccess");
      }
      // An empty response returns without hiding loading or navigating.
      if (rsp == null || rsp.getData() == null) {
        return;
      }

      UserResultModel model = rsp.getData();
      if (AppConfig.DEBUG) {
        AppLog.debug("userInfoCallback:onResult:model:  %s", model);
      }
      UserManager.getInstance().saveUserInfo(model.user);
      // The user info is saved before going home.
      hideLoading();
      goHome();
    }

    @Override
    public void onFail(int code, String msg) {
      if (AppConfig.DEBUG) {
        AppLog.debug("UserResultCallback:onFail");
      }
      onLoginError(code, msg);
    }
  };

  private void fetchUserInfo() {
    // The fetch runs only for a logged-in user with a non-zero uid.
    if (!UserManager.getInstance().isLogin() || UserManager.getInstance().getUid() == 0) {
      return;
    }

    UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid()).subscribe();
  }

  @Override
  public void onLoginError(int errorCode, String errorMsg) {
    hideLoading();
    // Error 709 only hides loading and shows no toast.
    if (709 == errorCode) {
      return;
    }
    boolean showToast = true;
    // The server message is shown only when it is non-empty and the code is not -1. For example,
    // (500, "busy") shows "busy", while (-1, "x") and (500, null) show the generic login_fail
    // text.
    if (!TextUtils.isEmpty(errorMsg) && errorCode != -1) {
      showToast = false;
    }
    ToastHelper.showDelayed(showToast ? GlobalContext.getString3(R.string.login_fail) : errorMsg);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back gets default handling, and every other key is consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);

    } else {
      return true;
    }
  }

  private InkeLoadingDialog loadingDialog;

  private void showLoading() {
    // An existing dialog is dismissed and shown again rather than replaced. hideLoading clears the
    // field, so the next show builds a new dialog.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog.show();
    } else {
      loadingDialog = new InkeLoadingDialog(this);
      loadingDialog.show();
    }
  }

  private void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  static public int getDefaultCode() {
    return 0;
  }

  /**
   * Handles the server's reply to the QQ login. Error code 0 with data resets the first-in flag,
   * saves the QQ login type and result, and tracks first_login as 1 or 0. It then notifies the
   * red-packet cash with the default code and verifies the result. Error code 0 without data, or
   * any non-zero code, is tracked and reported through onLoginError.
   */
  private Action1<InkeResponse<LoginResultModel>> loginCallback = new Action1<InkeResponse<LoginResultModel>>() {
    @Override
    public void call(InkeResponse<LoginResultModel> rsp) {

      if (rsp == null) {
        return;
      }

      LoginResultModel model = rsp.getData();
      if (rsp.getErrorCode() == 0) {
        if (model == null) {
          if (AppConfig.DEBUG) {
            AppLog.debug("");
          }
          StatisticsTracker.trackLoginResult("qq", -1, rsp.getErrorCode(), rsp.getErrorMsg(), fromSource);
          onLoginError(rsp.getErrorCode(), rsp.getErrorMsg());
          return;
        }

        LoginDataManager.getInstance().resetFirstInFlags();
        UserManager.getInstance().saveLoginType(new LoginTypeModel("login_type_qq"));
        UserManager.getInstance().saveLoginResult(model);

        StatisticsTracker.trackLoginResult("qq", model.first_login ? 1 : 0, 0, null, fromSource, String.valueOf(getDefaultCode()));
        LoginModel.notifyRedpacketCash(getDefaultCode());
        handleLoginResult(model);
      } else {
        StatisticsTracker.trackLoginResult("qq", 0, rsp.getErrorCode(), rsp.getErrorMsg(), fromSource);
        onLoginError(rsp.getErrorCode(), rsp.getErrorMsg());
      }
    }
  };
}
