/*
 * Runs the login screen as a ViewFlipper with two pages: child 0 when UserManager holds a usable
 * LoginTypeModel, child 1 with the WeChat, QQ and phone buttons otherwise. Every login path first
 * passes a privacy-consent gate backed by PrivacyManager and mirrored by two checkboxes, then
 * hands off to LoginHelper, which reports back through the LoginListener methods onLoginStart,
 * onLoginSuccess, onLoginFail and requireFastLoginUI. A successful login must match an MD5
 * signature built from the stored session key and uid; it then goes either to phone binding or to
 * a user-info fetch followed by LoginCallback or LoginRouter. EventBus registration in initLogin
 * and removal in onDestroy let CloseLoginEvent and LoginPhoneBindEvent reach this activity and
 * LoginHelper.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.CloseLoginEvent;
import com.galleza.soulmatch.ApiResult;
import com.galleza.soulmatch.DensityUtils;
import com.galleza.soulmatch.DisplayUtil;
import com.galleza.soulmatch.DialogHelper;
import de.greenrobot.event.EventBus;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.LoginCallback;
import com.galleza.soulmatch.LoginCallbackHolder;
import com.galleza.soulmatch.LoginHelper;
import com.galleza.soulmatch.LoginRouter;
import com.galleza.soulmatch.LoginTracker;
import com.galleza.soulmatch.LoginListener;
import com.galleza.soulmatch.Md5Utils;
import com.galleza.soulmatch.MessageDispatcher;
import com.galleza.soulmatch.PrivacyManager;
import com.galleza.soulmatch.ResUtils;
import com.galleza.soulmatch.ScreenUtils;
import com.galleza.soulmatch.ServiceRegistry;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.ViewScopesKt;
import com.galleza.soulmatch.KeyboardHelper;
import com.galleza.soulmatch.ScreenWindowUtils;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.tenon.login.R;
import com.quavatro.ingkee.business.user.entity.UserResultModel;
import com.quavatro.tenon.login.account.model.UserInfoCtrl;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 登录窗口
 */
@SuppressWarnings("deprecation")
public class LoginDialogActivity extends IngKeeBaseActivity implements View.OnClickListener, LoginListener {
    /**
     * Child 0 is shown when a remembered login exists and child 1 otherwise; onClick, getBackView
     * and onBackPressed switch between the two by index.
     */
    private ViewFlipper loginFlipper;
    /**
     * Visible only when onCreate found a usable login record, so onBackPressed and
     * requireFastLoginUI test isShown to decide whether a way back to child 0 exists.
     */
    private View backButton;

    /**
     * Master privacy checkbox: its listener is the only place in this class that writes
     * PrivacyManager, and the other checkbox and the fast-login screen route their changes through
     * it.
     */
    private CheckBox privacyCheckBox;
    private View loginContainer;
    /**
     * Set just before a QQ login starts and cleared at the start of every onClick, so
     * onActivityResult only forwards results to the Tencent SDK for a QQ attempt started by the
     * latest click.
     */
    private boolean qqLoginPending = false;

    /**
     * Static, so every instance shares it and the most recent start call wins; onCreate,
     * onActivityResult and doPhoneLogin read it for tracking.
     */
    public static String loginSource;

    /**
     * Any source other than "launcher", including null, clears the existing task so the login
     * screen replaces the whole back stack; a launcher start adds no flags. loginSource is
     * assigned before launching so the new instance's onCreate reads the right value.
     */
    public static void start(Context context, String src) {
        Intent intent = new Intent(context, LoginDialogActivity.class);
        if (!"launcher".equals(src)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        loginSource = src;
        ActivityLauncher.start(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_activity);

        loginFlipper = (ViewFlipper) findViewById(R.id.login_flipper);
        backButton = findViewById(R.id.login_back);
        final LoginTypeModel loginType = UserManager.getInstance().getLoginType();
        // A record that exists but is invalidated is treated like no record for page choice and
        // back-button visibility.
        if (loginType == null || loginType.isInvalidated()) {
            loginFlipper.setDisplayedChild(1);
            backButton.setVisibility(View.INVISIBLE);
        } else {
            loginFlipper.setDisplayedChild(0);
            backButton.setVisibility(View.VISIBLE);
            ViewScopesKt.enableAccessibilityClick(backButton);
            backButton.setOnClickListener(this);
        }
        // Posting to the decor view runs initViewWith only after onCreate returns, so loginHelper,
        // the tip views and the EventBus registration don't exist yet while onCreate runs;
        // onDestroy and registerEventBusListener null-check loginHelper for this reason.
        getWindow().getDecorView().post(() -> {
            initViewWith(loginType);
            if (InkeConfig.isDebugPkg) {
                findViewById(R.id.login_logo).setOnLongClickListener(v -> {
                    showChangeHost();
                    return true;
                });
            }

        });
        // Tracks the open with whatever loginSource the last start call stored.
        LoginTracker.trackLoginOpen("resp", loginSource);
    }

    /**
     * Only a null record triggers fast phone login preparation; a non-null but invalidated record
     * still binds the remembered-user views in initLastLogin even though child 1 is on screen.
     */
    private void initViewWith(LoginTypeModel loginType) {
        // Must run first: it creates loginHelper, which the fast-login check just below reads, and
        // privacyCheckBox, which initUserPrivacy depends on.
        initLogin();
        if (loginType == null) {
            // 没有登录记录时尝试一键登录
            if (loginHelper.canFastPhoneLogin(this)) {
                loginHelper.prepareFastPhoneLogin(this);
            }
        } else {
            initLastLogin(loginType);
        }
    }

    /**
     * Binds the chooser page: all three login buttons, the terms, privacy and FAQ links route to
     * onClick, whose view-id branches must match the ids set here.
     */
    private void initLogin() {
        loginContainer = findViewById(R.id.login_container);

        wxLoginButton = findViewById(R.id.btn_weixin_first);
        ViewScopesKt.enableAccessibilityClick(wxLoginButton);
        wxLoginButton.setOnClickListener(this);

        qqLoginButton = findViewById(R.id.btn_qq_first);
        ViewScopesKt.enableAccessibilityClick(qqLoginButton);
        qqLoginButton.setOnClickListener(this);

        phoneLoginButton = findViewById(R.id.btn_phone_first);
        ViewScopesKt.enableAccessibilityClick(phoneLoginButton);
        phoneLoginButton.setOnClickListener(this);

        initPrivacy();

        TextView textView = (TextView) findViewById(R.id.txt_terms);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        ViewScopesKt.enableAccessibilityClick(textView);
        textView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.txt_secret);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        ViewScopesKt.enableAccessibilityClick(textView);
        textView.setOnClickListener(this);
        View loginFaq = findViewById(R.id.login_faq);
        ViewScopesKt.enableAccessibilityClick(loginFaq);
        loginFaq.setOnClickListener(this);
        // Created after the views but before registerEventBusListener, which only registers the
        // helper when this field is non-null.
        loginHelper = new LoginHelper(this);

        registerEventBusListener();
    }

    private View tipsView;
    private View tipsArrow;
    private CheckBox userPrivacyCheckBox;
    private View userTipsView;
    private View userTipsArrow;

    /**
     * The tip bubble hides when tapped and, 50 ms after binding, slides 15 dp to the left. The
     * listener is attached before the initial setChecked so that a stored agreement fires it once,
     * writing PrivacyManager and hiding the tips.
     */
    private void initPrivacy() {
        tipsView = getView(R.id.tips_privacy_tv, false);
        tipsView.setOnClickListener(v -> {
            setPrivacyTips(false, tipsView, tipsArrow);
        });
        tipsView.postDelayed(() -> {
            tipsView.animate().xBy(-DensityUtils.dpToPx(LoginDialogActivity.this, 15)).start();
        }, 50);

        tipsArrow = getView(R.id.tips_arrow, false);
        privacyCheckBox = getView(R.id.privacy_checkbox, false);
        // userPrivacyCheckBox is still null during initPrivacy, so the mirror step only applies
        // after initUserPrivacy has run. The two checkboxes set each other, but
        // CompoundButton.setChecked ignores a call that doesn't change the state, so the exchange
        // stops after one round.
        privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrivacyManager.INSTANCE.setAgreed(isChecked);
            if (isChecked) {
                hidePrivacyTips();
            }
            if (userPrivacyCheckBox != null) {
                userPrivacyCheckBox.setChecked(isChecked);
            }
        });
        privacyCheckBox.setChecked(PrivacyManager.INSTANCE.isAgreed());
    }

    /**
     * The unchecked cast trusts the caller's declared type; with onClick false the caller attaches
     * its own listener, yet accessibility click is enabled in every case.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int id, boolean onClick) {
        T view = findViewById(id);
        if (onClick) {
            view.setOnClickListener(this);
        }
        ViewScopesKt.enableAccessibilityClick(view);
        return view;
    }

    private View wxLoginButton;
    private View qqLoginButton;
    private View phoneLoginButton;

    /**
     * Binds the remembered-user page: its terms, privacy and FAQ links share onClick branches with
     * the chooser page, and change_login_way flips to child 1.
     */
    private void initLastLogin(LoginTypeModel loginType) {
        TextView textView = (TextView) findViewById(R.id.user_txt_terms);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        ViewScopesKt.enableAccessibilityClick(textView);
        textView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.user_txt_secret);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        ViewScopesKt.enableAccessibilityClick(textView);
        textView.setOnClickListener(this);

        View changeLoginWay = findViewById(R.id.change_login_way);
        ViewScopesKt.enableAccessibilityClick(changeLoginWay);
        changeLoginWay.setOnClickListener(this);
        View userLoginFaq = findViewById(R.id.user_login_faq);
        ViewScopesKt.enableAccessibilityClick(userLoginFaq);
        userLoginFaq.setOnClickListener(this);
        TextView userName = (TextView) findViewById(R.id.user_name);
        userName.setText(loginType.loginName);

        initUserPortrait(loginType);
        initUserPrivacy();
    }

    /**
     * Mirrors initPrivacy for the remembered-user page, but this checkbox only forwards its state
     * to privacyCheckBox, which performs the PrivacyManager write; it relies on initLogin having
     * set privacyCheckBox first.
     */
    private void initUserPrivacy() {
        userTipsView = getView(R.id.user_tips_privacy_tv, false);
        userTipsView.setOnClickListener(v -> {
            setPrivacyTips(false, userTipsView, userTipsArrow);
        });

        userTipsView.postDelayed(() -> {
            userTipsView.animate().xBy(-DensityUtils.dpToPx(LoginDialogActivity.this, 15)).start();
        }, 50);
        userTipsArrow = getView(R.id.user_tips_arrow, false);
        userPrivacyCheckBox = getView(R.id.user_privacy_checkbox, false);
        userPrivacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            privacyCheckBox.setChecked(isChecked);
        });
        // When the stored value is true the listener sets privacyCheckBox, which already holds
        // true from initPrivacy, so nothing further fires.
        userPrivacyCheckBox.setChecked(PrivacyManager.INSTANCE.isAgreed());
    }

    /**
     * Guard flags so a repeated show request doesn't restart the fade-in; for example two
     * showPrivacyTips calls in a row leave the second returning at the flag checks.
     */
    private boolean tipsShowing = false;
    private boolean userTipsShowing = false;

    /**
     * tipsView always exists once initLogin has run, while userTipsView exists only when
     * initLastLogin bound the remembered-user page.
     */
    private void hidePrivacyTips() {
        setPrivacyTips(false, tipsView, tipsArrow);
        if (userTipsView != null) {
            setPrivacyTips(false, userTipsView, userTipsArrow);
        }
    }

    private void showPrivacyTips() {
        setPrivacyTips(true, tipsView, tipsArrow);
        if (userTipsView != null) {
            setPrivacyTips(true, userTipsView, userTipsArrow);
        }
    }

    /**
     * Identity comparison against the two fields decides which guard flag a call updates. Showing
     * fades both views in from 0.2 over 300 ms; hiding clears the flag at once, so a show request
     * during the fade-out can start again, and sets both views GONE when the bubble's fade ends.
     */
    private void setPrivacyTips(boolean isShow, final View tipsView, final View tipsArrow) {
        if (isShow) {
            if (tipsView == this.tipsView) {
                if (tipsShowing)
                    return;
                tipsShowing = true;
            }
            if (tipsView == userTipsView) {
                if (userTipsShowing)
                    return;
                userTipsShowing = true;
            }

            // Starting at 0.2 makes the fade-in visible even if the view was last left at full
            // opacity.
            tipsView.setAlpha(0.2f);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tipsArrow.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                }
            }).start();

            tipsArrow.setAlpha(0.2f);
            tipsArrow.setVisibility(View.VISIBLE);
            tipsArrow.animate().alpha(1.0f).setDuration(300).start();
        } else {
            if (tipsView == this.tipsView) {
                tipsShowing = false;
            }
            if (tipsView == userTipsView) {
                userTipsShowing = false;
            }

            tipsView.setAlpha(1.0f);
            tipsView.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tipsArrow.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                }
            }).start();

            // The arrow drops straight to 0.2 and fades to 0 from there, while the bubble fades
            // from full opacity.
            tipsArrow.setAlpha(0.2f);
            tipsArrow.animate().alpha(0).setDuration(300).start();
        }
    }


    /**
     * The placeholder is the female avatar for gender 0 and the male avatar for any other value.
     * Corners are rounded by dimens_dip_20 and outlined with a dimens_dip_3 opaque white border. A
     * network image is requested only when the portrait URL is non-empty.
     */
    private void initUserPortrait(LoginTypeModel loginType) {
        final SafetySimpleDraweeView ivUserPortrait = (SafetySimpleDraweeView) findViewById(R.id.user_portrait);
        int placeholder = R.drawable.ic_avatar_default_male;
        if (loginType.loginGender == 0) {
            placeholder = R.drawable.ic_avatar_default_female;
        }
        RoundingParams params = RoundingParams.fromCornersRadius(getResources().getDimension(R.dimen.dimens_dip_20));
        params.setBorderWidth(getResources().getDimension(R.dimen.dimens_dip_3));
        params.setBorderColor(0xffffffff);

        final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(placeholder)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setRoundingParams(params)
                .build();

        ivUserPortrait.setHierarchy(hierarchy);
        if (!TextUtils.isEmpty(loginType.loginPortrait)) {
            ivUserPortrait.setImageURI(loginType.loginPortrait);
        }

        ViewScopesKt.enableAccessibilityClick(ivUserPortrait);
        // Tapping the portrait repeats the remembered login: a validated phone goes straight to
        // handlePhoneLogin with the stored number, a validated third-party record goes through
        // loginWith, and a record that is neither does nothing.
        ivUserPortrait.setOnClickListener(v -> {
            if (ImageUtil.isDoubleClick(v)) return;
            if (loginType.isPhoneValidated()) {
                handlePhoneLogin(loginType.loginPhone);
            } else if (loginType.is3rdValidated()) {
                loginWith(loginType.loginType);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from an authorization screen or the web pages also
        // closes the keyboard.
        hideSoftInput(this);
    }

    /**
     * The isRegistered checks keep EventBus from registering this activity or the helper a second
     * time if this method runs again.
     */
    private void registerEventBusListener() {
        EventBus eventBus = EventBus.getDefault();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        if (loginHelper != null && !eventBus.isRegistered(loginHelper)) {
            eventBus.register(loginHelper);
        }
    }

    /**
     * Mirrors registerEventBusListener so events stop reaching both subscribers once the activity
     * is gone.
     */
    private void removeEventBusListener() {
        EventBus eventBus = EventBus.getDefault();

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        if (loginHelper != null && eventBus.isRegistered(loginHelper)) {
            eventBus.unregister(loginHelper);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop event delivery, dismiss any loading dialog, drop queued handler
        // work, then let the helper release its own resources.
        super.onDestroy();

        removeEventBusListener();
        cancelLoading();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (loginHelper != null) {
            loginHelper.release();
        }
    }

    private LoginHelper loginHelper;

    /**
     * Result code 0 (RESULT_CANCELED) shows the failure toast for any request, but only a pending
     * QQ login tracks it, with the request code as the reason text. RESULT_OK is forwarded to the
     * Tencent SDK only while a QQ login is pending; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) {
            ToastHelper.showDelayed("授权失败");
            if (qqLoginPending) {
                LoginTracker.trackLoginAuthThird("qq", -1, Integer.toString(requestCode), loginSource);
            }
        } else if (resultCode == RESULT_OK) {
            if (qqLoginPending) {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }
        }
    }

    /**
     * Consent gate shared by all three login paths: with prior agreement it logs in directly;
     * otherwise the dialog's cancel action shows the privacy tips, and its agree action logs in
     * and ticks the master checkbox, which stores the agreement through its listener.
     */
    private void handlePhoneLogin(final String phone) {
        PrivacyManager privacy = PrivacyManager.INSTANCE;
        if (privacy.isAgreed()) {
            doPhoneLogin(phone);
        } else {
            privacy.showPrivacyDialog(this, () -> {
                AppLog.debug("LoginDialogActivity, phone privacy cancel");
                // 不同意隐私政策，不登录，展示隐私提示
                showPrivacyTips();
                return null;
            }, () -> {
                AppLog.debug("LoginDialogActivity, phone privacy continue");
                // 登录
                doPhoneLogin(phone);
                // 设置已选
                privacyCheckBox.setChecked(true);
                return null;
            }, "取消", "同意", "请阅读并同意", "方可登录使用。");
        }
    }

    /**
     * The phone is "" from the chooser button and the stored number from the portrait tap.
     * reportPage is set before routing so the phone screen reports the same source as this dialog.
     */
    private void doPhoneLogin(String phone) {
        LoginTracker.trackLoginClick("phone");
        PhoneLoginView.reportPage = loginSource;
        ServiceRegistry.get(LoginRouter.class).reportFailure(this, FROM_LOGIN_DIALOG, phone);
    }

    private void handleQQLogin() {
        PrivacyManager privacy = PrivacyManager.INSTANCE;

        if (privacy.isAgreed()) {
            doQQLogin();
        } else {
            privacy.showPrivacyDialog(this, () -> {
                AppLog.debug("LoginDialogActivity, qq privacy cancel");
                // 不同意隐私政策，不登录，展示隐私提示
                showPrivacyTips();
                return null;
            }, () -> {
                AppLog.debug("LoginDialogActivity, qq privacy continue");
                // 登录
                doQQLogin();
                // 设置已选
                privacyCheckBox.setChecked(true);
                return null;
            }, "取消", "同意", "请阅读并同意", "方可登录使用。");
        }
    }

    /**
     * Logging out the current user first keeps any old session out of the new login. The pending
     * flag is set before the SDK call so onActivityResult can forward the result, and is reset if
     * the call throws.
     */
    private void doQQLogin() {
        KeyboardHelper.hideKeyboard(loginContainer);
        UserManager.getInstance().logout();
        LoginTracker.trackLoginClick("qq");
        qqLoginPending = true;
        try {
            loginHelper.loginWithQQ(this);
        } catch (Exception ignored) {
            ToastHelper.showDelayed("QQ登录失败");
            qqLoginPending = false;
        }
    }

    private void handleWXLogin() {
        PrivacyManager privacy = PrivacyManager.INSTANCE;

        if (privacy.isAgreed()) {
            doWXLogin();
        } else {
            privacy.showPrivacyDialog(this, () -> {
                AppLog.debug("LoginDialogActivity, wx privacy cancel");
                // 不同意隐私政策，不登录，展示隐私提示
                showPrivacyTips();
                return null;
            }, () -> {
                AppLog.debug("LoginDialogActivity, wx privacy continue");

                // 登录
                doWXLogin();
                // 设置已选
                privacyCheckBox.setChecked(true);

                return null;
            }, "取消", "同意", "请阅读并同意", "方可登录使用。");
        }
    }

    /**
     * Same sequence as doQQLogin, but without qqLoginPending, so onActivityResult forwards nothing
     * for a WeChat attempt.
     */
    private void doWXLogin() {
        KeyboardHelper.hideKeyboard(loginContainer);
        UserManager.getInstance().logout();
        LoginTracker.trackLoginClick("weixin");
        try {
            loginHelper.loginWithWechat(this);

        } catch (Exception e) {
            ToastHelper.showDelayed("微信登录失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Cleared before the double-click check, so even a tap that is then dropped stops
        // onActivityResult from forwarding an earlier QQ result.
        qqLoginPending = false;
        // Taps that ImageUtil.isDoubleClick rejects with the 1500 argument do nothing beyond the
        // flag reset above.
        if (ImageUtil.isDoubleClick(v, 1500))
            return;
        int id = v.getId();
        if (id == R.id.btn_weixin_first) {
            handleWXLogin();
        } else if (id == R.id.btn_qq_first) {
            handleQQLogin();
        } else if (id == R.id.btn_phone_first) {
            // The chooser button passes no phone number; only the portrait tap passes one.
            handlePhoneLogin("");
        } else if (id == R.id.login_back) {
            loginFlipper.setDisplayedChild(0);
        } else if (id == R.id.txt_terms || id == R.id.user_txt_terms) {
            gotoWeb(ResUtils.getString(R.string.url_inke_secret), ResUtils.getString(R.string.login_terms_suffix));
        } else if (id == R.id.txt_secret || id == R.id.user_txt_secret) {
            gotoWeb(ResUtils.getString(R.string.url_inke_privacy), ResUtils.getString(R.string.login_terms_secret));
        } else if (id == R.id.login_faq || id == R.id.user_login_faq || id == R.id.fast_login_faq) {
            gotoWeb(ResUtils.getString(R.string.url_inke_kefu), ResUtils.getString(R.string.title_inke_kefu));
        } else if (id == R.id.change_login_way) {
            loginFlipper.setDisplayedChild(1);
            if (loginHelper.canFastPhoneLogin(this)) {
                loginHelper.prepareFastPhoneLogin(this);
            }
        }
    }


    /**
     * A LoginCallback registered in LoginCallbackHolder takes precedence over the LoginRouter
     * service for opening the page.
     */
    private void gotoWeb(String url, String title) {
        final LoginCallback callback = LoginCallbackHolder.callback;
        if (callback != null) {
            callback.showVerifyUrl(this, url, title);
        } else {
            ServiceRegistry.get(LoginRouter.class).openWebPage(this, url, title);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any loading dialog is dismissed whenever the activity stops, for example while another
        // app's authorization screen covers it.
        cancelLoading();
    }

    public void onEventMainThread(CloseLoginEvent event) {
        finish();
    }

    /**
     * A successful bind continues to the user-info fetch as a phone login, which leads to
     * startMainActivity; a failed bind logs the user out.
     */
    public void onEventMainThread(LoginPhoneBindEvent event) {
        if (event == null) {
            return;
        }

        if (event.loginStatus) {
            loadUserInfo(true, "login_type_phone");
        } else {
            UserManager.getInstance().logout();
        }
    }

    /**
     * Ends without a message in two cases: null data, and a secret that is empty or differs from
     * the MD5 of the signature string; either way only the loading dialog is dismissed.
     */
    private void onLoginComplete(LoginResultModel data, String loginType) {
        if (data == null) {
            cancelLoading();
            return;
        }

        String phone = data.phone;
        String secret = data.secret;

        // Joins "IKLOGIN", SIGN_HEAD, the session key, the login uid and SIGN_TAIL with '#'
        // separators, so it reads the values saveLoginResult stored in onLoginSuccess just before.
        StringBuilder b = new StringBuilder();
        b.append("IKLOGIN#").append(SIGN_HEAD).append("#");
        b.append(UserManager.getInstance().getSessionKey()).append("#");
        b.append(UserManager.getInstance().getLoginUid()).append("#");
        b.append(SIGN_TAIL);

        String sign = b.toString();

        //加密并验证
        if (TextUtils.isEmpty(secret) || !secret.equals(Md5Utils.md5String(sign))) {
            cancelLoading();
            return;
        }

        MessageDispatcher.getInstance().post(1001, 0, 0, null);

        // When the server asks for a phone bind, the loading dialog is closed and the router opens
        // binding with FROM_OTHER_LOGIN and no number; the bind result later returns as a
        // LoginPhoneBindEvent.
        boolean shouldBindPhone = data.isOpenBindPhone();

        AppLog.debug("phone = " + phone + "login_bind_phone:" + shouldBindPhone + ", newUser = " + data.isNewUser());
        if (shouldBindPhone) {
            cancelLoading();
            ServiceRegistry.get(LoginRouter.class).reportFailure(this, FROM_OTHER_LOGIN, "");
        } else {
            loadUserInfo(true, loginType);
        }
    }

    // --------------------------------------------------------------------------
    // 加载用户信息
    // --------------------------------------------------------------------------

    private void loadUserInfo(final boolean loginMain, final String loginType) {
        // Without a logged-in user or with uid 0 no request is made and the loading dialog is left
        // as it is.
        if (!UserManager.getInstance().isLoggedIn() || UserManager.getInstance().getLoginUid() == 0) {
            return;
        }

        // Success stores the returned user and, when loginMain is set, which holds for every
        // caller shown, continues to startMainActivity. An empty response only dismisses the
        // dialog and reports the exception to Bugly.
        UserInfoCtrl.getUserInfo(new HttpCallback<ApiResult<UserResultModel>>() {
            @Override
            public void onSuccess(ApiResult<UserResultModel> model) {
                if (model == null || model.getData() == null) {
                    cancelLoading();
                    String msg = "获取用户信息失败，服务端返回结果为空。";
                    AppLog.error(msg);
                    CrashReport.postCatchedException(new Exception(msg));
                    return;
                }

                UserResultModel result = model.getData();
                UserManager.getInstance().updateUser(result.user);

                if (loginMain) {
                    startMainActivity();
                }
            }

            @Override
            public void onFail(int error_code, String error_msg) {
                String msg = "获取用户信息失败，接口调用失败，code = " + error_code + ", msg = " + error_msg;
                CrashReport.postCatchedException(new Exception(msg));

                // A request failure is repackaged as a LoginResultModel so it goes through the
                // same toast and verification branches as a failed login.
                LoginResultModel failureData = new LoginResultModel();
                failureData.dm_error = error_code;
                failureData.error_msg = error_msg;
                onLoginFail(failureData, loginType);
            }
        }, UserManager.getInstance().getLoginUid())
                .subscribe(new DefaultSubscriber("update user info error."));
    }

    /**
     * Passed to LoginRouter.reportFailure to tell the target screen whether this dialog's phone
     * button or the bind step after another login opened it.
     */
    private static final String FROM_LOGIN_DIALOG = "FROM_LOGIN_DIALOG";
    private static final String FROM_OTHER_LOGIN = "FROM_OTHER_LOGIN";

    /**
     * Fixed ends of the signature string in onLoginComplete; changing either changes the MD5 every
     * server secret is compared against.
     */
    private static final String SIGN_HEAD = "SIGN_HEAD_PLACEHOLDER";
    private static final String SIGN_TAIL = "SIGN_TAIL_PLACEHOLDER";

    /**
     * Reads the login type that onLoginSuccess stored, falling back to "" when none is set, and
     * gives the LoginCallback precedence over the router as gotoWeb does.
     */
    private void startMainActivity() {
        String loginType = UserManager.getInstance().getLoginType() != null ?
                UserManager.getInstance().getLoginType().loginType : "";
        final LoginCallback callback = LoginCallbackHolder.callback;
        if (callback != null) {
            callback.showVerifyDialog(this, loginType, true, "");
        } else {

            ServiceRegistry.get(LoginRouter.class).reportResult(this, loginType, true, "");
        }
    }

    @Override
    public void onLoginStart(String loginType) {
        // Called by LoginHelper when a login begins; onLoginFail, onStop, onDestroy and the early
        // exits in onLoginComplete dismiss this dialog.
        startLoading();
    }

    /**
     * Goes through performClick on the matching chooser button, so the tap runs onClick's flag
     * reset, double-click filter and privacy gate; an unknown type does nothing.
     */
    public void loginWith(String loginType) {
        if ("login_type_qq".equals(loginType)) {
            qqLoginButton.performClick();
        } else if ("login_type_wx".equals(loginType)) {
            wxLoginButton.performClick();
        } else if ("login_type_phone".equals(loginType)) {
            phoneLoginButton.performClick();
        }
    }

    /**
     * Supplies custom views for the fast-login screen: a top bar with a back action only when a
     * remembered login exists, and a bottom bar whose phone, QQ and WeChat buttons close that
     * screen and run loginWith.
     */
    @Override
    public List<View> requireFastLoginUI() {
        List<View> view = new ArrayList<>();
        if (backButton.isShown()) {
            view.add(getBackView());
        }
        View bottomView = View.inflate(this, R.layout.fast_login_fullscreen_bottom, null);
        int visibleTop = ScreenUtils.getVisibleTop(this);
        final int screenWidth = ScreenUtils.getScreenWidth(this);
        final int screenHeight = DisplayUtil.INSTANCE.getScreenHeight(this);
        bottomView.setLayoutParams(getBottomLayoutParams(visibleTop, screenWidth, screenHeight));
        setFastLoginView(bottomView, R.id.fast_phone_first, "login_type_phone");
        setFastLoginView(bottomView, R.id.fast_qq_first, "login_type_qq");
        setFastLoginView(bottomView, R.id.fast_weixin_first, "login_type_wx");
        View fastLoginFaq = bottomView.findViewById(R.id.fast_login_faq);
        ViewScopesKt.enableAccessibilityClick(fastLoginFaq);
        fastLoginFaq.setOnClickListener(this);
        // After each layout the parent bar is stretched from visibleTop to the screen bottom, and
        // every bottom-aligned sibling is shifted by delta. Example: bar top 0 and visibleTop 72
        // give delta -72, so those children move up 72 px and stay on the bar's new bottom edge.
        bottomView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (v.getParent() != null && v.getParent() instanceof RelativeLayout) {
                RelativeLayout bar = (RelativeLayout) v.getParent();
                int delta = bar.getTop() - visibleTop;
                bar.layout(0, visibleTop, screenWidth, screenHeight);
                for (int i = 0; i < bar.getChildCount(); i++) {
                    View slibing = bar.getChildAt(i);
                    int rule = ((RelativeLayout.LayoutParams) slibing.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM];
                    if (rule == RelativeLayout.TRUE) {
                        slibing.layout(slibing.getLeft(), slibing.getTop() + delta, slibing.getRight(), slibing.getBottom() + delta);
                    }
                }
            }

        });

        // Debug builds only: a long press clears the login record, logs out, flips between test
        // and production hosts, then after 2000 ms relaunches the launcher activity and kills this
        // process.
        if (InkeConfig.isDebugPkg) {
            bottomView.setOnLongClickListener(v -> {
                if (InkeConfig.isDebugPkg) {
                    UserManager.getInstance().setLoginType((LoginTypeModel) null);
                    UserManager.getInstance().logout();
                    InkeConfig.setHostSwitch(!InkeConfig.useTestEnv());
                    RxExecutors.Computation.delay((Runnable) () -> {
                        Context context = getApplicationContext();
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.galleza.soulmatch.LauncherActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        Process.killProcess(Process.myPid());
                    }, 2000, TimeUnit.MILLISECONDS);
                }
                return true;
            });
        }
        view.add(bottomView);
        return view;
    }

    /**
     * Dismissing the fast-login screen before loginWith lets the chosen button's flow run on this
     * activity.
     */
    private void setFastLoginView(View parent, int id, final String type) {
        View button = parent.findViewById(id);
        ViewScopesKt.enableAccessibilityClick(button);
        button.setOnClickListener(v -> {
            JVerificationInterface.dismissLoginAuthActivity();
            loginWith(type);
        });
    }

    /**
     * The back action closes the fast-login screen and returns the flipper to child 0.
     */
    private View getBackView() {
        View topView = View.inflate(this, R.layout.fast_login_fullscreen_dialog_top, null);
        View backView = topView.findViewById(R.id.fast_login_back);
        ViewScopesKt.enableAccessibilityClick(backView);
        backView.setOnClickListener(v -> {
            JVerificationInterface.dismissLoginAuthActivity();
            loginFlipper.setDisplayedChild(0);
        });
        return topView;
    }

    /**
     * Height is the space left between header and footer, clamped between dimens_dip_115 and
     * dimens_dip_184. Example at 3x density with a 126 px navigation bar: 1920 - 60 - 1245 - 366 =
     * 249, min(249, 552) = 249, max(249, 345) = 345, placed 366 px above the bottom.
     */
    private RelativeLayout.LayoutParams getBottomLayoutParams(int visibleTop, int screenWidth, int screenHeight) {
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_415);
        int footerHeight = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_80)
                + ScreenWindowUtils.getNavigationBarHeight();
        int contentHeight = screenHeight - visibleTop - headerHeight - footerHeight;
        int mid = Math.min(contentHeight, getResources().getDimensionPixelOffset(R.dimen.dimens_dip_184));
        int minHeight = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_115);
        mid = Math.max(mid, minHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, mid);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = footerHeight;
        return layoutParams;
    }

    /**
     * Order matters: the session key and uid must be saved before onLoginComplete builds its
     * signature from them.
     */
    @Override
    public void onLoginSuccess(LoginResultModel result, String loginType) {
        UserManager.getInstance().setLoginType(new LoginTypeModel(loginType, result.phone));
        UserManager.getInstance().saveLoginResult(result);
        onLoginComplete(result, loginType);
    }

    /**
     * The loading dialog is dismissed before any branch, so even the silent case leaves no spinner
     * behind.
     */
    @Override
    public void onLoginFail(LoginResultModel model, String loginType) {
        AppLog.error("login failed [code:%d][msg:%s][type:%s]",
                new Object[]{model.dm_error, model.error_msg, loginType});
        cancelLoading();

        // Error 709 only dismisses the loading dialog, without any message. Errors 2006 and 605
        // (605 only when data is present) go to verifyCallback when one is set. Any other error shows a toast,
        // with a generic text when the message is empty or the code is -1.
        if (model.dm_error == 709) {
            return;
        }

        final LoginCallback callback = LoginCallbackHolder.callback;
        if (model.dm_error == 2006 && callback != null) {
            callback.showVerifyError(this, model.uid, model.error_msg);
        } else if (model.dm_error == 605 && model.data != null && callback != null) {
            // The server error text is copied into the risk payload so showRiskVerify receives
            // both together.
            model.data.msg = model.error_msg;
            callback.showRiskVerify(this, model.data);
        } else {
            ToastHelper.showDelayed((TextUtils.isEmpty(model.error_msg) || model.dm_error == -1) ?
                    ResUtils.getString(R.string.login_fail) : model.error_msg);
        }
    }

    /**
     * The fast-login screen's checkbox is copied to both page checkboxes; the master checkbox's
     * listener then stores the agreement.
     */
    @Override
    public void onFastLoginCheckBoxChanged(boolean checked) {
        if (privacyCheckBox != null) {
            privacyCheckBox.setChecked(checked);
        }
        if (userPrivacyCheckBox != null) {
            userPrivacyCheckBox.setChecked(checked);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key except back is consumed here, so only back reaches the default handling and
        // onBackPressed.
        return keyCode == KeyEvent.KEYCODE_BACK ? super.onKeyDown(keyCode, event) : true;
    }


    // ---------------------------------------
    // 请求登录中
    // ---------------------------------------
    private LoadingDialog loadingDialog;

    /**
     * An existing dialog is dismissed and shown again rather than duplicated; a new one is created
     * only after cancelLoading cleared the field.
     */
    private void startLoading() {
        if (loadingDialog != null) {
            DialogHelper.dismiss(loadingDialog);
        } else {
            loadingDialog = new LoadingDialog(this);
        }

        DialogHelper.show(loadingDialog);
    }

    /**
     * Clearing the field makes a later call do nothing and makes the next startLoading build a
     * fresh dialog.
     */
    private void cancelLoading() {
        if (loadingDialog != null) {
            DialogHelper.dismiss(loadingDialog);
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // From child 1 with the back button available, back returns to child 0 through
        // performClick and therefore onClick; otherwise it finishes unless the activity is already
        // finishing or destroyed.
        if (backButton.isShown() && loginFlipper.getDisplayedChild() != 0) {
            backButton.performClick();
        } else if (!isDestroyed() && !isFinishing()) {
            finish();
        }
    }

    /**
     * The title names the current environment and the question offers the other one. Confirming
     * clears the login record, logs out, flips the host and restarts the process after 2000 ms,
     * the same sequence as the fast-login long press.
     */
    private void showChangeHost() {
        if (!InkeConfig.isDebugPkg) return;

        final boolean isTest = InkeConfig.useTestEnv();
        StringBuilder title = new StringBuilder();
        title.append("当前是");
        if (isTest) {
            title.append("测试");
        } else {
            title.append("正式");
        }
        title.append("服务器");

        StringBuilder content = new StringBuilder();
        content.append("需要强行切换");
        if (!isTest) {
            content.append("测试");
        } else {
            content.append("正式");
        }
        content.append("服务器吗？\n(注：确定后应用会在2s后重启)");

        InkeDialogTwoButton dialog = new InkeDialogTwoButton(this);

        dialog.setTitle(title.toString());
        dialog.setContent((CharSequence) content.toString());
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.TwoButtonListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                DialogHelper.dismiss(dialog);
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                UserManager.getInstance().setLoginType((LoginTypeModel) null);
                UserManager.getInstance().logout();
                InkeConfig.setHostSwitch(!isTest);
                DialogHelper.dismiss(dialog);
                RxExecutors.Computation.delay((Runnable) this::restartApp, 2000, TimeUnit.MILLISECONDS);
            }

            private void restartApp() {
                Context context = getApplicationContext();
                Intent intent = new Intent();
                intent.setClassName(context, "com.galleza.soulmatch.LauncherActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                Process.killProcess(Process.myPid());
            }
        });

        DialogHelper.show(dialog);
    }
}
