/*
 * Drives a phone-number login and phone-binding screen: the user picks a country code, types a
 * number, asks for a verification code, then submits it. The public fromSource string picks the
 * action: "FROM_LOGIN" and "FROM_LOGIN_DIALOG" log in, "FROM_REBIND" rebinds, and any other value
 * binds the number to the current account. Each request goes through PhoneLoginCtrl with one of
 * the callback fields below; the code-request callbacks store the returned requestId, which login,
 * bind and rebind send back, and code failures clear it. A successful non-first login saves the
 * result, fetches user info and opens HomeActivity. fromSource must be set before initView runs,
 * because initView reads it to choose titles and buttons.
 */
package com.quavatro.ingkee.business.login.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.ingkee.base.ui.view.InkeCountDownTextView;
import com.quavatro.ingkee.base.utils.ResourceUtils;
import com.quavatro.ingkee.base.utils.encode.EncodeUtils;
import com.quavatro.ingkee.base.utils.rsa.RsaUtils;
import com.quavatro.ingkee.business.login.event.LoginFinishEvent;
import com.quavatro.ingkee.business.login.event.LoginPhoneBindEvent;
import com.quavatro.ingkee.business.login.event.PhoneBindResultEvent;
import com.quavatro.ingkee.business.login.model.LoginModel;
import com.quavatro.ingkee.business.login.model.PhoneLoginCtrl;
import com.quavatro.ingkee.business.login.model.manager.LoginDataManager;
import com.quavatro.ingkee.business.login.task.UploadPhoneInfoTask;
import com.quavatro.ingkee.business.login.ui.dialog.LoginDialogActivity;
import com.quavatro.ingkee.business.user.account.entity.PhoneVoiceCodeModel;
import com.quavatro.ingkee.business.user.account.entity.ShortCodeModel;
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl;
import com.quavatro.ingkee.business.user.entity.UserResultModel;
import com.quavatro.ingkee.business.user.visitor.manager.VisitorManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.util.CommonUtils;
import com.quavatro.ingkee.common.util.SecretUtils;
import com.quavatro.ingkee.common.widget.InkeEditText;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;
import com.quavatro.ingkee.common.widget.dialog.DialogUtils;
import com.quavatro.ingkee.common.widget.view.GlobalTitleBar;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.event.Dispatcher;
import com.quavatro.ingkee.mechanism.network.Network;
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter;
import com.quavatro.ingkee.mechanism.servicecenter.login.CountryChangeListener;
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService;
import com.quavatro.ingkee.mechanism.servicecenter.login.model.CountryInfo;
import com.quavatro.ingkee.mechanism.track.StatisticsTracker;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.response.HttpResult;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;

/**
 * Acts as the TextWatcher of the phone field (enabling the code button), the click listener for
 * the login, area and code buttons, and the listener for country picks.
 */
public class PhoneLoginView extends IngKeeBaseView implements TextWatcher, View.OnClickListener, CountryChangeListener {

    /**
     * Compared against fixed strings in initView, onClick and the callbacks. The default empty
     * value matches none of the login or rebind strings, so submit binds and the code button asks
     * for a "bind" voice code.
     */
    public String fromSource = "";
    private GlobalTitleBar titleBar;

    private InkeEditText phoneEdit;
    private InkeEditText codeEdit;

    private Button loginButton;
    private RelativeLayout areaLayout; //国家码布局
    private TextView areaCodeView;
    private TextView countryView;
    private InkeCountDownTextView countDownView; //验证码点击按钮

    /**
     * Holds the area code without "+"; it is refreshed by getRegion, afterTextChanged and
     * setCountryInfo, and rebindCallback builds the saved account from it.
     */
    private String regionCode;
    /**
     * Static, so one value is shared by every instance; it is passed as the source to each
     * StatisticsTracker report.
     */
    public static String statRef; //统计的来源
    /**
     * Replaced per country by setPhoneNumMaxLength.
     */
    private int minPhoneLength = 8; //最小手机号码长度
    /**
     * Empty until a code request succeeds; it is then sent with phoneLogin, bindPhone and
     * rebindPhone, and resetRequestId clears it after a failed code request.
     */
    private String requestId = ""; //请求验证码返回的requestId

    /**
     * Bound to the looper of the thread that builds the view; it runs the delayed keyboard popup,
     * and onDestroy drops its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Passed to countDownView.setTime in initView as the length of the countdown.
     */
    private int countDownSeconds = 60;
    /**
     * The constructor's context; the back click and the rebind success cast it to
     * IngKeeBaseActivity to finish it.
     */
    private Context context;

    //绑定手机是否生效
    private boolean canBind = true;

    public PhoneLoginView(Context context) {
        super(context);
        this.context = context;
    }

    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Reads fromSource, so that field must already be set. Wires the title bar, buttons and
     * watchers, sets the default area code and country, applies that code's length limits, and
     * schedules the keyboard.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.phone_login);
        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.phone_login));
        titleBar.setStyle(2);
        titleBar.setVisibleTitleBarView(View.GONE);
        // Back arrow: for "LOGIN_PHONE_BIND" a LoginPhoneBindEvent(false) is posted before
        // finishing, so the listener learns that binding was abandoned.
        titleBar.setOnClick(() -> {
            if ("LOGIN_PHONE_BIND".equals(fromSource)) {
                EventBus.getDefault().post(new LoginPhoneBindEvent(false));
            }
            ((IngKeeBaseActivity) getContext()).finish();
        });

        // The subtitle is shown only for "FROM_OTHER_LOGIN" (skip) and "FROM_REBIND" (next), so
        // only those sources can reach this handler; rebind submits, while skip goes straight
        // home.
        titleBar.setOnSubTitleClick(() -> {
            if ("FROM_REBIND".equals(fromSource)) {
                rebind();
            } else {
                goHome();
            }
        });

        loginButton = (Button) findViewById(R.id.btn_phone_login);
        loginButton.setText(getResources().getString(R.string.login_login));
        loginButton.setOnClickListener(this);

        // Every bind-style source relabels the title and the submit button with bind text.
        if ("LOGIN_PHONE_BIND".equals(fromSource)
                || "ACCOUNT_SAFE".equals(fromSource)
                || "FROM_REBIND".equals(fromSource)
                || "JS_AUTHENTICATION".equals(fromSource)
                || "CREATE_ROOM_PHONE_BIND".equals(fromSource)) {
            updateBindTitle();
        }
         else if ("FROM_OTHER_LOGIN".equals(fromSource)) {
            updateBindTitle();
            titleBar.setSubTitle("跳过");
            titleBar.showSubTitle();
        }

        areaLayout = (RelativeLayout) findViewById(R.id.phone_login_choose_area);
        areaLayout.setOnClickListener(this);
        areaCodeView = (TextView) findViewById(R.id.tv_phone_login_country_code);

        countryView = (TextView) findViewById(R.id.tv_phone_login_country);
        phoneEdit = (InkeEditText) findViewById(R.id.edit_phone_login_phonenum);
        countDownView = (InkeCountDownTextView) findViewById(R.id.check_bind_count_down);
        // Starts disabled; afterTextChanged enables it once the phone number fits the rule for the
        // current area code.
        countDownView.setEnabled(false);
        countDownView.setOnClickListener(this);
        countDownView.setTime(countDownSeconds);

        phoneEdit.addTextChangedListener(this);

        codeEdit = (InkeEditText) findViewById(R.id.edit_phone_login_verifycode);
        codeEdit.addTextChangedListener(codeWatcher);

        //获取国家码
        setAreaCode(ResourceUtils.getString(R.string.login_default_areacode).replace("+", ""));
        // Fixed at 1, so the switch always picks areacode_cn.xml.
        int currentLanguage = 1;
        AssetManager am = getContext().getAssets();
        try {
            String xmlName;
            switch (currentLanguage) {
                case 1:
                    xmlName = "areacode_cn.xml";
                    if (AppConfig.DEBUG) AppLog.debug("当前语言是汉语");
                    break;
                case 2:
                    xmlName = "areacode_en.xml";
                    if (AppConfig.DEBUG) AppLog.debug("当前语言是英语");
                    break;
                default:
                    xmlName = "areacode_cn.xml";
                    break;
            }
            // The chosen asset is only opened and closed; any exception is printed and initView
            // continues.
            am.open(xmlName).close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The local starts empty, so the label always receives the default country string.
        String country = "";
        if (TextUtils.isEmpty(country)) {
            country = ResourceUtils.getString(R.string.login_default_country);
        }

        countryView.setText(country);

        //延时弹出软键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after initView so the field is attached when the keyboard opens;
                // onDestroy removes this runnable if the view goes first.
                KeyboardHelper.showKeyboard(phoneEdit);
            }
        }, 500);

        //设置手机号码最大长度
        setPhoneNumMaxLength(getAreaCode());

        // For rebind the login button is made INVISIBLE, which keeps its layout space, and the
        // subtitle "next" becomes the submit action. codeWatcher and onClick check visibility, so
        // the hidden button is never enabled by typing.
        if ("FROM_REBIND".equals(fromSource)) {
            loginButton.setVisibility(INVISIBLE);
            titleBar.setSubTitle(ResourceUtils.getString(R.string.global_next));
            titleBar.showSubTitle();
        }
    }

    /**
     * Enables the login button only while it is visible and the trimmed code is non-empty; a code
     * of only spaces trims to "" and keeps the button disabled.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (AppConfig.DEBUG) {
                AppLog.debug("verifyCodeTextWathcer:afterTextChanged:length:" + s.length());
            }
            String code = "";
            if (codeEdit != null) {
                code = codeEdit.getText().toString().trim();
            }
            if (TextUtils.isEmpty(code)) {
                if (loginButton.getVisibility() == VISIBLE) {
                    loginButton.setEnabled(false);
                }
            } else {
                if (loginButton.getVisibility() == VISIBLE) {
                    loginButton.setEnabled(true);
                }
            }
        }
    };


    /**
     * Routes clicks by view id. isDoubleClick drops a repeated tap before any request is sent.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (ImageUtil.isDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                if (context != null && context instanceof IngKeeBaseActivity) {
                    ((IngKeeBaseActivity) context).finish();
                }
                break;
            case R.id.btn_phone_login:
                // Submit checks run in order: network, empty phone, empty code. Each failure shows
                // a toast and returns without any request.
                if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                    ToastHelper.showDelayed(getContext().getResources().getString(R.string.network_no_avaliable_check));
                    return;
                }

                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastHelper.showDelayed(ResourceUtils.getString(R.string.login_phone_name_null));
                    return;
                }

                if (TextUtils.isEmpty(getPhoneCode())) {
                    ToastHelper.showDelayed(ResourceUtils.getString(R.string.login_input_code_tip));
                    return;
                }

                if ("FROM_LOGIN".equals(fromSource) || "FROM_LOGIN_DIALOG".equals(fromSource)) {
                    //登陆
                    String secretStr = getAreaCode() + phoneEdit.getText().toString().trim() + '#' + getPhoneCode();
                    String phone = getPhone();
                    PhoneLoginCtrl.phoneLogin(loginCallback, requestId, phone, getPhoneCode(), SecretUtils.encode(secretStr.getBytes()), VisitorManager.getInstance().getVisitorId()).execute();
                    // Stays disabled until loginCallback re-enables it after a failed login or an
                    // empty result.
                    loginButton.setEnabled(false);
                } else if ("FROM_REBIND".equals(fromSource)) {
                    rebind();
                } else if (!"FROM_LOGIN".equals(fromSource) && !"FROM_LOGIN_DIALOG".equals(fromSource) && !"FROM_REBIND".equals(fromSource)) {
                    //绑定
                    if (canBind) {
                        // Cleared before sending so repeated taps cannot start a second bind;
                        // bindCallback sets it back to true only on failure or an empty result.
                        canBind = false;
                        // The bind secret adds the user id and token, also joined with '#', and is
                        // encoded from its UTF-8 bytes.
                        final String bindStr = getAreaCode() + phoneEdit.getText().toString().trim() + "#" + getPhoneCode() +
                                "#" + UserManager.getInstance().getUserId() + "#" + UserManager.getInstance().getToken();
                        PhoneLoginCtrl.bindPhone(bindCallback, requestId, getPhone(), getPhoneCode(), SecretUtils.encode(bindStr.getBytes(Charset.forName("UTF-8")))).execute();
                    }
                }
                break;

            //验证码点击进度按钮
            case R.id.check_bind_count_down:
                // Disabled at once to stop duplicate code requests. Only the offline branch
                // re-enables it here; the callbacks reset the countdown on failure.
                countDownView.setEnabled(false);

                if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                    countDownView.setEnabled(true);
                    ToastHelper.showDelayed(getContext().getResources().getString(R.string.network_no_avaliable_check));
                    return;
                }

                // Login sources request a voice code with scene "login" and other bind sources
                // with "bind"; rebind instead goes through getVeriftyCode, which asks for an SMS
                // code.
                if ("FROM_LOGIN".equals(fromSource) || "FROM_LOGIN_DIALOG".equals(fromSource)) {//登录
                    PhoneLoginCtrl.requestVoiceCode(voiceCodeCallback, getPhone(), getRegion(), getSecret(), "login").execute();
                } else if ("FROM_REBIND".equals(fromSource)) {
                    getVeriftyCode();
                } else {//绑定
                    PhoneLoginCtrl.requestVoiceCode(voiceCodeCallback, getPhone(), getRegion(), getSecret(), "bind").execute();
                }
                break;

            // Same choice as the subtitle click: rebind for "FROM_REBIND", home for every other
            // source.
            case R.id.rbtn:
                if ("FROM_REBIND".equals(fromSource)) {
                    rebind();
                } else {
                    goHome();
                }
                break;
        }
    }

    /**
     * Handles the SMS code request that getVeriftyCode makes for rebind; a result with data
     * supplies the requestId.
     */
    private HttpCallback<HttpResult<ShortCodeModel>> getCodeCallback = new HttpCallback<HttpResult<ShortCodeModel>>() {

        @Override
        public void onSuccess(HttpResult<ShortCodeModel> response) {
            handleResponse(response);
        }

        @Override
        public void onFail(int statusCode, String errorMsg) {
            // Clears the stale requestId and resets the countdown before any message is shown.
            resetRequestId();
            countDownView.reset(); // 重置发的按钮
            // 604 opens a session-timeout dialog whose confirm logs out and starts the login
            // service; status 0 shows nothing; any other status toasts the server message.
            if (statusCode == 604) { // token过期 需要重新登录
                DialogUtils.showDialog(getContext(), ResourceUtils.getString(R.string.login_session_timeout),
                        ResourceUtils.getString(R.string.confirm), new InkeDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                UserManager.getInstance().logout();
                                ServiceCenter.getService(LoginService.class).start(getContext());
                            }
                        });

            } else if (statusCode != 0) {
                ToastHelper.showDelayed(errorMsg); //错误提示
            }
        }


        // A null response or null data shows a captcha failure toast and leaves requestId as it
        // was; otherwise request_id is stored for the later submit.
        public void handleResponse(HttpResult<ShortCodeModel> rsp) {
            if (rsp == null) {
                ToastHelper.showDelayed(ResourceUtils.getString(R.string.login_phone_get_captcha_fail)); //验证码获取错误提示
                return;
            }

            ShortCodeModel model = rsp.getData();
            if (model == null) {
                ToastHelper.showDelayed(ResourceUtils.getString(R.string.login_phone_get_captcha_fail)); //验证码获取错误提示
                return;
            }

            requestId = model.request_id;
        }

    };

    /**
     * Unlike getPhone, this sends the plain area code plus the trimmed number, e.g. "86" +
     * "12345678901", with the region and a fixed "2".
     */
    private void getVeriftyCode() {
        PhoneLoginCtrl.requestSmsCode(getCodeCallback, getAreaCode() + phoneEdit.getText().toString().trim(), getRegion(), "2").execute();
    }

    /**
     * Handles voice-code requests from both the login and the bind branches of onClick.
     */
    private HttpCallback<HttpResult<PhoneVoiceCodeModel>> voiceCodeCallback = new HttpCallback<HttpResult<PhoneVoiceCodeModel>>() {

        @Override
        public void onSuccess(HttpResult<PhoneVoiceCodeModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResult<PhoneVoiceCodeModel>rsp) {
            if (rsp == null) {
                if (AppConfig.DEBUG) {
                    AppLog.debug("phoneCodeListener:onSuccess:response is null");
                }
                return;
            }

            if (AppConfig.DEBUG) {
                AppLog.debug("phoneCodeListener:onSuccess");//反馈信息
            }

            // Empty data clears the requestId, reports "-1" with the default captcha message,
            // shows a dialog and resets the countdown. Data that is present reports "0" and
            // supplies the requestId.
            PhoneVoiceCodeModel model = rsp.getData();
            if (model == null) {
                resetRequestId();
                String errorMsg = ResourceUtils.getString(R.string.login_phone_get_captcha_fail);
                String errorCode = "-1";
                if (model != null) {
                    errorMsg = model.error_msg;
                    errorCode = model.dm_error + "";
                }
                StatisticsTracker.reportPhoneCode(errorCode, errorMsg, statRef);
                DialogUtils.showDialog(getContext(), errorMsg); //验证码获取错误提示
                if (countDownView != null) {
                    countDownView.reset(); // 重置发的按钮
                }
                return;
            } else {
                StatisticsTracker.reportPhoneCode("0", "", statRef);
            }

            requestId = model.request_id;
        }

        @Override
        public void onFail(int statusCode, String errorMsg) {
            // An empty message or status -1 is replaced by the default captcha failure text before
            // it is shown and reported.
            if (TextUtils.isEmpty(errorMsg) || statusCode == -1) {
                errorMsg = ResourceUtils.getString(R.string.login_phone_get_captcha_fail);
            }

            DialogUtils.showDialog(getContext(), errorMsg);
            StatisticsTracker.reportPhoneCode("-1", errorMsg, statRef);
            // Also resets the countdown, so the user can request another code.
            resetRequestId();
        }
    };


    /**
     * Handles the result of bindPhone. Success saves the account, then either reports back to the
     * caller and finishes or goes home, depending on fromSource.
     */
    private HttpCallback<HttpResult<BaseModel>> bindCallback = new HttpCallback<HttpResult<BaseModel>> () {

        @Override
        public void onSuccess(HttpResult<BaseModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResult<BaseModel> rsp) {
            if (rsp == null) {
                if (AppConfig.DEBUG) {
                    AppLog.debug("UserPhoneBindListener:onSuccess:response is null");
                }
                return;
            }

            if (AppConfig.DEBUG) {

                AppLog.debug("UserPhoneBindListener:onSuccess:");
            }

            BaseModel baseModel = rsp.getData();
            // Empty data re-allows binding, re-enables the button and shows the default captcha
            // failure dialog.
            if (baseModel == null) {
                canBind = true;
                loginButton.setEnabled(true);
                String errorMsg = ResourceUtils.getString(R.string.login_phone_get_captcha_fail);
                if (baseModel != null) {
                    errorMsg = baseModel.error_msg;
                }
                DialogUtils.showDialog(getContext(), errorMsg);
                return;
            }

            // Stores area code plus number against the current user id, e.g. "86" + "12345678901".
            if (phoneEdit != null) {
                CommonUtils.saveAccount(getAreaCode() + phoneEdit.getText().toString().trim(), UserManager.getInstance().getUserId());
            }
            // "LOGIN_PHONE_BIND" posts LoginPhoneBindEvent(true) and "JS_AUTHENTICATION" posts
            // PhoneBindResultEvent(0, ""); both then finish the activity. Every other source goes
            // home.
            if ("LOGIN_PHONE_BIND".equals(fromSource)) {
                //绑定成功
                EventBus.getDefault().post(new LoginPhoneBindEvent(true));
                finishActivity();
            } else if ("JS_AUTHENTICATION".equals(fromSource)) {
                EventBus.getDefault().post(new PhoneBindResultEvent(0, ""));
                finishActivity();
            } else {
                // 跳转
                goHome();
            }
        }

        private void finishActivity() {
            // Requires the view's context to be an Activity; any other context makes this cast
            // throw.
            Activity activity = (Activity)getContext();
            activity.finish();
        }

        @Override
        public void onFail(int statusCode, String errorMsg) {
            // The caller receives the raw status and message before the empty-or-minus-one
            // substitution below.
            if ("JS_AUTHENTICATION".equals(fromSource)) {
                EventBus.getDefault().post(new PhoneBindResultEvent(statusCode, errorMsg));
            }
            if (TextUtils.isEmpty(errorMsg) || statusCode == -1) {
                errorMsg = "请求失败"; //错误提示
            }

            DialogUtils.showDialog(getContext(), errorMsg);
            // Reset after the dialog so the user can retry the bind.
            canBind = true;
            loginButton.setEnabled(true);
            if (AppConfig.DEBUG) {
                AppLog.debug("UserPhoneBindListener:onSuccess:responseString:" + errorMsg);
            }
        }
    };


    public static void start(Context context, String phone) {
    }


    /**
     * Returns "cn" only for area code "86" and "other" for everything else, including an empty
     * code; it also refreshes regionCode as a side effect.
     */
    private String getRegion() {
        regionCode = getAreaCode();
        String region = "cn";
        if (!"86".equals(regionCode)) {
            region = "other";
        }
        return region;
    }

    /**
     * Strips "+" from the label, e.g. "+852" gives "852"; an empty label is returned unchanged.
     */
    private String getAreaCode() {
        String areaCode = areaCodeView.getText().toString().trim();
        if (!TextUtils.isEmpty(areaCode)) {
            areaCode = areaCode.replace("+", "");
        }
        return areaCode;
    }

    /**
     * Prefixes the area code, encrypts the UTF-8 bytes with the RSA public key from assets, and
     * encodes the cipher bytes. Any exception, such as a missing key file, yields "", which is
     * then sent as the phone value.
     */
    private String getPhone() {
        String phone = phoneEdit.getText().toString().trim();
        phone = getAreaCode() + phone;
        String rsaPhone;
        try {
            InputStream in = getContext().getResources().getAssets().open("rsa_public_key.pem");
            PublicKey publicKey;
            try {
                publicKey = RsaUtils.loadPublicKey(in);
            } finally {
                // Closes the asset stream even when loading the key throws.
                in.close();
            }
            byte[] encrePhone = RsaUtils.encrypt(phone.getBytes(Charset.forName("UTF-8")), publicKey);
            rsaPhone = EncodeUtils.encode(encrePhone);
        } catch (Exception ex) {
            rsaPhone = "";
        }
        return rsaPhone;
    }

    private String getPhoneCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * Same area code plus number as getPhone, but passed through SecretUtils.encode instead of
     * RSA; the debug log prints only a label, not the value.
     */
    private String getSecret() {
        String secretStr = getAreaCode() + phoneEdit.getText().toString().trim();
        if (AppConfig.DEBUG) {
            AppLog.debug("isPhoneBindListener:secretStr");
        }
        return SecretUtils.encode(secretStr.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * A null pick is ignored; otherwise the area code, country name and length limits are
     * switched.
     */
    @Override
    public void onCountryChanged(CountryInfo info) {
        if (info == null) {
            return;
        }
        setCountryInfo(info, true);
    }

    protected void setAreaCode(String areaCode) {
        areaCodeView.setText("+" + areaCode);
    }

    /**
     * Updates regionCode, the "+code" label and the country name, applies the new length limits,
     * then reruns afterTextChanged on the current number. The code button therefore follows the
     * new country's rule at once: 8 typed digits that were enough for "852" disable it after a
     * switch to "86".
     */
    protected void setCountryInfo(CountryInfo info, boolean saveSelectedCountry) {
        if (AppConfig.DEBUG) {
            AppLog.debug("setCountryInfo:info:" + info);
        }
        if (info == null) {
            return;
        }

        regionCode = info.code;
        setAreaCode(info.code);
        countryView.setText(info.name);
        setPhoneNumMaxLength(info.code);
        afterTextChanged(phoneEdit.getText());
    }

    //设置最大手机号长度
    private void setPhoneNumMaxLength(String regionCode) {
        // Both limits come from CommonUtils for the given code; the max length is applied to the
        // field directly.
        phoneEdit.setMaxLength(CommonUtils.getMaxPhoneLength(regionCode));
        minPhoneLength = CommonUtils.getMinPhoneLength(regionCode);
        if (AppConfig.DEBUG) {
            AppLog.debug("setPhoneNumMaxLength:mPhonenumMinLength:" + minPhoneLength);
        }
    }

    private void updateBindTitle() {
        // Relabels the title and the submit button for binding; the click logic still follows
        // fromSource.
        titleBar.setTitle(getResources().getString(R.string.account_safe_phonenum_bind));
        loginButton.setText(getResources().getString(R.string.charge_bind));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Uses the raw, untrimmed text length. For "86" the code button is enabled only at exactly 11
     * characters (10 or 12 disable it); for any other area code, one or more characters enable it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int len = s.toString().length();
        regionCode = getAreaCode();
        if ("86".equals(regionCode)) {
            if (len == 11) {
                countDownView.setEnabled(true);
            } else {
                countDownView.setEnabled(false);
            }
        } else {
            if (len > 0) {
                countDownView.setEnabled(true);
            } else {
                countDownView.setEnabled(false);
            }
        }
    }

    /**
     * Clears the requestId so a later submit sends "" until a new code arrives, and resets the
     * countdown if it exists.
     */
    private void resetRequestId() {
        requestId = "";
        if (countDownView != null) {
            countDownView.reset(); // 重置发的按钮
        }
    }

    /**
     * Handles phoneLogin. It saves the login on success and otherwise re-enables the button and
     * shows a dialog.
     */
    private HttpCallback<HttpResult<LoginResultModel>> loginCallback = new HttpCallback<HttpResult<LoginResultModel>>() {

        @Override
        public void onSuccess(HttpResult<LoginResultModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResult<LoginResultModel> rsp) {
            if (rsp == null) {
                if (AppConfig.DEBUG) {
                    AppLog.debug("PhoneLoginListener:onSuccess:response is null");
                }
                return;
            }

            if (AppConfig.DEBUG) {
                AppLog.debug("PhoneLoginListener:onSuccess");//反馈信息
            }

            LoginResultModel model = rsp.getData();
            // Empty data reports a login with status -1 and the default message, shows a dialog
            // and re-enables the button for a retry.
            if (model == null) {
                String errorMsg = ResourceUtils.getString(R.string.login_phone_fail);
                int statusCode = -1;
                if (model != null) {
                    errorMsg = model.error_msg;
                    statusCode = model.dm_error;
                }
                StatisticsTracker.reportLogin("phone", -1, statusCode, errorMsg, statRef);
                DialogUtils.showDialog(getContext(), errorMsg);//错误提示
                loginButton.setEnabled(true);
                return;
            }

            // On success the first-in flags are reset, the login type and result are stored, and
            // the account is saved before anything is reported.
            LoginDataManager.getInstance().resetFirstInFlags();
            UserManager.getInstance().setLoginType(new LoginTypeModel("login_type_phone"));
            UserManager.getInstance().saveLoginResult(model);//保存登录结果
            CommonUtils.saveAccount(getAreaCode() + phoneEdit.getText().toString().trim(), UserManager.getInstance().getUserId());

            // The dialog source also reports LoginDialogActivity's default code and notifies with
            // that code.
            if ("FROM_LOGIN_DIALOG".equals(fromSource)) {
                StatisticsTracker.reportLogin("phone", model.first_login ? 1 : 0, 0, null, statRef, String.valueOf(LoginDialogActivity.getDefaultCode()));
                LoginModel.notifyRedpacketCash(LoginDialogActivity.getDefaultCode());
            } else {
                StatisticsTracker.reportLogin("phone", model.first_login ? 1 : 0, 0, null, statRef);
            }

            // A first login hands the result to UploadPhoneInfoTask; otherwise onLoginComplete
            // continues to the user-info fetch in this class.
            if (model.first_login) {
                UploadPhoneInfoTask uploadTask = new UploadPhoneInfoTask(getContext(), model);
                uploadTask.execute();
            } else {
                onLoginComplete(model);
            }
        }

        @Override
        public void onFail(int statusCode, String errorMsg) {
            // Re-enabled first so the user can retry whatever the message says.
            loginButton.setEnabled(true);
            if (TextUtils.isEmpty(errorMsg) || statusCode == -1) {
                errorMsg = ResourceUtils.getString(R.string.login_phone_fail);
            }

            DialogUtils.showDialog(getContext(), errorMsg);
            StatisticsTracker.reportLogin("phone", -1, statusCode, errorMsg, statRef);
        }

    };

    /**
     * Sends dispatch 1001, posts LoginFinishEvent for the dialog source, then starts
     * fetchUserInfo, whose callback is what reaches goHome.
     */
    private void onLoginComplete(LoginResultModel loginResult) {
        if (AppConfig.DEBUG) {
            AppLog.debug("onLoginComplete:userid:" + UserManager.getInstance().getUserIdString());
        }

        // Joins the saved token and user id between fixed markers with '#', then encodes the
        // result for comparison with the server secret.
        String secretStr = "LOGIN_SALT_HEAD_PLACEHOLDER#" + UserManager.getInstance().getToken() + "#" + UserManager.getInstance().getUserId() + "#LOGIN_SALT_TAIL_PLACEHOLDER";
        if (!TextUtils.isEmpty(loginResult.secret)) {
            //校验服务器返回的secret，结果目前未使用
            loginResult.secret.equals(SecretUtils.encode(secretStr));
        }

        Dispatcher.getInstance().dispatch(1001, 0, 0, null);
        //登录完成后发送的通知
        if ("FROM_LOGIN_DIALOG".equals(fromSource)) {
            EventBus.getDefault().post(new LoginFinishEvent());
        }
        fetchUserInfo();
    }

    /**
     * Returns without a request when there is no login user, the user is not logged in, or the uid
     * is 0; in those cases the screen stays open.
     */
    public void fetchUserInfo() {
        if (UserManager.getInstance().getLoginUser() == null) {
            return;
        }

        if (!UserManager.getInstance().isLoggedIn() || UserManager.getInstance().getLoginUser().uid == 0) {
            return;
        }

        UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getLoginUser().uid).subscribe();
    }

    /**
     * Any touch on the view hides the keyboard before normal dispatch. A failure is printed and
     * ignored.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Runs before the normal interception, so every touch that reaches this view closes
            // the keyboard.
            KeyboardHelper.hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable, including the delayed keyboard popup.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only a response carrying data posts LoginFinishEvent, stores the user and goes home; a null
     * response or empty data only logs, leaving the user here.
     */
    private HttpCallback<HttpResult<UserResultModel>> userInfoCallback = new HttpCallback<HttpResult<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResult<UserResultModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResult<UserResultModel> rsp) {
            if (AppConfig.DEBUG) {
                AppLog.debug("UserResultCallback:onSuccess");
            }

            if (rsp != null && rsp.getData() != null) {
                UserResultModel model = rsp.getData();
                if (AppConfig.DEBUG) {
                    AppLog.debug("userInfoCallback:onResult:model:: %s", model);
                }
                EventBus.getDefault().post(new LoginFinishEvent());
                UserManager.getInstance().setUser(model.user);
                goHome();
            }
        }

        @Override
        public void onFail(int statusCode, String errorMsg) {
            if (AppConfig.DEBUG) {
                AppLog.debug("UserResultCallback:onFail");
            }
            showLoginError(statusCode, errorMsg);
        }
    };

    /**
     * Status 709 is silent; an empty message or -1 shows the generic login_fail text; any other
     * status toasts the server message.
     */
    public void showLoginError(int error, String errorMsg) {
        if (error == 709) {
            return;
        }

        boolean defaultTost = false;
        if (TextUtils.isEmpty(errorMsg) || error == -1) {
            defaultTost = true;
        }
        ToastHelper.showDelayed(defaultTost ? ResourceUtils.getString(R.string.login_fail) : errorMsg);
    }

    private void goHome() {
        // Opens HomeActivity and then finishes the current screen; like finishActivity, it needs
        // the context to be an Activity.
        getContext().startActivity(new Intent(getContext(), HomeActivity.class));
        Activity activity = (Activity)getContext();
        activity.finish();
    }


    private void rebind() {
        // Sends the plain area code plus the trimmed number, the stored requestId and the typed
        // code; with no earlier code request, requestId is still "".
        PhoneLoginCtrl.rebindPhone(rebindCallback, getAreaCode() + phoneEdit.getText().toString().trim(), requestId, getPhoneCode()).execute();
    }

    private HttpCallback<HttpResult<BaseModel>> rebindCallback = new HttpCallback<HttpResult<BaseModel>>() {
        @Override
        public void onSuccess(HttpResult<BaseModel> response) {
            handleResponse(response);
        }

        public void handleResponse(HttpResult<BaseModel> rsp) {
            // A null response or empty data toasts the bind failure and keeps the screen open.
            if (rsp == null || rsp.getData() == null) {
                ToastHelper.showDelayed(ResourceUtils.getString(R.string.login_bind_fail)); //错误提示
                return;
            }
            ToastHelper.showDelayed(ResourceUtils.getString(R.string.login_bind_success));
            // Uses regionCode, which afterTextChanged keeps equal to the current area code, to
            // save the account as area code plus number.
            CommonUtils.saveAccount(regionCode + phoneEdit.getText().toString().trim(), UserManager.getInstance().getUserId());
            start(getContext(), regionCode + phoneEdit.getText().toString().trim());
            // Finishes only when the constructor's context is an Activity.
            if (context != null && context instanceof Activity) {
                ((IngKeeBaseActivity) context).finish();
            }
        }

        @Override
        public void onFail(int statusCode, String errorMsg) {
            // 604 shows a session-timeout dialog whose confirm only logs out; unlike
            // getCodeCallback, it does not start the login service. Other statuses toast errorMsg
            // as given, with no fallback text.
            if (statusCode == 604) {
                DialogUtils.showDialog(getContext(), ResourceUtils.getString(R.string.login_session_timeout),
                        ResourceUtils.getString(R.string.confirm), new InkeDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                UserManager.getInstance().logout();
                            }
                        });

            } else {
                ToastHelper.showDelayed(errorMsg);
            }
        }
    };

}
