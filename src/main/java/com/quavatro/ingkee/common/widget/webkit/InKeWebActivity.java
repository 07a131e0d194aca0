/*
 * Runs an in-app web page screen. The static open methods put a WebKitParam into an Intent;
 * onCreate builds the views, and setData reads that param, sets up the InKeWebView and loads its
 * URL. Page and client events come back through the JsListener methods. Title, progress, loading
 * and close-button changes are posted to a WebActivityHandler, which was created with the
 * activity, so they run on that handler's thread. Native outcomes (login, WeChat auth, phone
 * binding, share results) are pushed back to the page by loading javascript:sendInkeJsInfo(...)
 * URLs. The EventBus and MessageDispatcher listeners registered at the end of onCreate are removed
 * in onDestroy before the web view is torn down.
 */
package com.quavatro.ingkee.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.soulmatch.AlipayInstalledEvent;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.BrowserChromeClient;
import com.galleza.soulmatch.InKeWebViewClient;
import com.galleza.soulmatch.JsListener;
import com.galleza.soulmatch.JsShareInfoModel;
import com.galleza.soulmatch.JsonUtils;
import com.galleza.soulmatch.LivePreInfoModel;
import com.galleza.soulmatch.LoginListenerAdapter;
import com.galleza.soulmatch.LoginStateListener;
import com.galleza.soulmatch.MessageDispatcher;
import com.galleza.soulmatch.QQShareManager;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.RedPocketImageModel;
import com.galleza.soulmatch.RightButtonInfo;
import com.galleza.soulmatch.ScreenUtils;
import com.galleza.soulmatch.ShareEvent;
import com.galleza.soulmatch.ShareCallbacks;
import com.galleza.soulmatch.ShareInfo;
import com.galleza.soulmatch.ShareToWxEvent;
import com.galleza.soulmatch.StringUtils;
import com.galleza.soulmatch.TitleRightButton;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.TopTitleModel;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.ViewScopesKt;
import com.galleza.soulmatch.WebJsListenerDefaults;
import com.galleza.soulmatch.WeiboShareHandler;
import com.galleza.soulmatch.WeiboShareResponse;
import com.galleza.soulmatch.WeiboShareResult;
import com.galleza.soulmatch.WeiboSsoHandler;
import com.galleza.soulmatch.WeixinAuthEvent;
import com.galleza.soulmatch.WxEmpowerModel;
import com.galleza.soulmatch.ShareTracker;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.ingkee.common.widget.webkit.model.JSResultModel;
import com.quavatro.ingkee.common.widget.webkit.model.JSResultWXCertificationModel;
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher;
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.ingkee.webkit.share.UrlShareDialog;
import com.quavatro.tenon.login.event.PhoneBindResultEvent;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;

import de.greenrobot.event.EventBus;
import rx.functions.Func0;

public class InKeWebActivity extends IngKeeBaseActivity implements
        View.OnClickListener, JsListener, ShareCallbacks.ShareResponseCallback {

    public static final String WX_WEBKIT = "dmwebkit";
    private static final String WEB_SECRET_PARAM = "n_e=1";
    /**
     * Platform label passed to the share tracker when isShareToWx is true; otherwise "weixin_zone"
     * is sent.
     */
    public static final String weixin = "weixin";
    /**
     * Created in onCreate from mAuthInfo; onActivityResult forwards results with request code
     * 32973 to it.
     */
    public WeiboSsoHandler ssoHandler;
    /**
     * Set by onLoadShareUrl only when the new URL is non-empty, so an empty value keeps the
     * previous one.
     */
    public String shareUrl;
    public String shareImg;
    public String shareTitle;
    public String shareDesc;
    private IWXAPI wxApi;
    private Context mContext;
    private InKeWebView webView;
    private RelativeLayout mWebLayout;
    private TitleRightButton rightBtn;
    private ProgressBar loading_progress;
    private ImageButton back;
    private String downFileName;
    private TextView txt_title;
    private RelativeLayout mTitleBar;
    /**
     * Share content for the native share dialog: filled field by field by setShareInfo (reusing
     * the existing instance) or replaced by a ShareEvent whose accessKey is non-empty.
     */
    private ShareInfo mEntity;
    /**
     * Built at construction with a weak reference back to this activity, so a queued message does
     * not keep a finished activity alive; clearWebView empties its queue.
     */
    private WebActivityHandler mInKeWebHandle = new WebActivityHandler(this);
    private View loading_nocontent;
    /**
     * True only when the launch param had no title; only then do page titles from onReceivedTitle
     * reach the title bar.
     */
    private boolean isNeedChangeTitle = false;
    private boolean isShareToWx;
    private RedPocketImageModel.RedPocketImageData shareRedPocketImageData;
    private UrlShareDialog mShareDialog;
    private TextView right_txt;
    /**
     * Once the page has configured the title-bar button through setRightButton, clicks on it go to
     * the page instead of the native share dialog; nothing in this class resets it.
     */
    private boolean isJsSetInfo = false;
    /**
     * Cleared for transparent-navigation pages, which turns showLoading, hideLoading and
     * updateProgress into no-ops for the rest of the activity's life.
     */
    private boolean showProgressBar = true;
    /**
     * Share results are sent to ShareTracker only while this is true and shareRedPocketImageData
     * is non-null; shareAndMaiDian() clears it.
     */
    private boolean isRedPocketShare;
    private ImageView mImageClose;
    private String mSoucreFrom;
    private InKeWebViewClient mWebviewClient;
    /**
     * Set through onNeedBackHomePage; when true, backing out of the last history entry also starts
     * HomeActivity.
     */
    private boolean mBackHomepage = false;
    /**
     * Set on every pause and cleared on every resume, so the page gets pageWillAppearNeedRefresh
     * each time it returns from a pause but not on the first resume after creation.
     */
    private boolean needToFresh = false;
    private boolean killOnPause = false;
    private BrowserChromeClient mInKeWebChromeClient;
    private AuthInfo mAuthInfo;
    private MessageDispatcher.DispatchListener mWxShareListener;
    /**
     * Holds at most one pending login listener; jsLogin replaces it and onDestroy removes it.
     */
    private LoginStateListener mLoginListener;
    /**
     * Passed to the Tencent result handlers in onActivityResult. Each outcome reports the result
     * to the page and, for platform 0 or 1, shows a toast; other platform values skip the toast.
     */
    public IUiListener qqShareListener = new IUiListener() {
        // -1 means no completion has been accepted yet.
        private long lastShareTime = -1L;

        @Override
        public void onComplete(Object o) {
            // Debounce: a completion at 1000 ms and another at 1200 ms gives 200 < 300, so the
            // second is dropped. The timestamp is not updated on a dropped call, so a third at
            // 1350 is compared with 1000 (350) and accepted.
            long c = System.currentTimeMillis();
            if (-1 != lastShareTime) {
                //当次分享与上次时间差小于300毫秒，忽略此次事件回调
                if (c - lastShareTime < 300) {
                    return;
                }
            }
            lastShareTime = System.currentTimeMillis();
            callbackH5ShareResult(true);
            switch (QQShareManager.getInstance().platform) {
                case 0:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_success));
                    break;
                case 1:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_success));
                    break;
            }
        }

        @Override
        public void onCancel() {
            // Cancel and error have no debounce, so each call reaches the page.
            callbackH5ShareResult(false);

            switch (QQShareManager.getInstance().platform) {
                case 0:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_cancel));
                    break;
                case 1:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_cancel));
                    break;
            }
        }

        @Override
        public void onError(UiError uiError) {
            callbackH5ShareResult(false);

            switch (QQShareManager.getInstance().platform) {
                case 0:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_failure));
                    break;
                case 1:
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_failure));
                    break;
            }
        }
    };
    private WeiboShareHandler mWeiboShareAPI = null;
    private boolean allowCancelDown = false;
    /**
     * Copied from the launch param; only type 4 shows step-by-step load progress in
     * updateProgress.
     */
    private int ViewType = 0;

    /**
     * For guests, appends an isLogin marker to the URL and launches with a new WebKitParam built
     * from that URL alone. This branch runs only for guests, so the marker is always isLogin=0.
     * Logged-in users' params pass through unchanged.
     */
    public static void openLink(Context context, WebKitParam params) {
        if (UserManager.getInstance().isGuest()) {
            String url = params.getUrl();
            if (!url.contains("?")) {
                url = url.concat("?");
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                url = url.concat("&");
            }
            url = url.concat("isLogin=" + (UserManager.getInstance().isGuest() ? "0" : "1"));
            realOpenLink(context, new WebKitParam(url));
        } else {
            realOpenLink(context, params);
        }
    }

    /**
     * Same guest URL rewrite as openLink, but started for a result. Because finish() always sets
     * RESULT_OK, the caller receives OK however the page is left.
     */
    public static void openLinkWithResult(Activity context, WebKitParam params, int requestCode) {
        if (UserManager.getInstance().isGuest()) {
            String url = params.getUrl();
            if (!url.contains("?")) {
                url = url.concat("?");
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                url = url.concat("&");
            }
            url = url.concat("isLogin=" + (UserManager.getInstance().isGuest() ? "0" : "1"));
            realOpenLinkWithResult(context, new WebKitParam(url), requestCode);
        } else {
            realOpenLinkWithResult(context, params, requestCode);
        }
    }

    /**
     * Skips the guest isLogin rewrite and launches with the caller's param as given.
     */
    public static void openLinkNoLimit(Context context, WebKitParam params) {
        realOpenLink(context, params);
    }

    /**
     * Stores the param under "WEBKIT_PARAMS", the key setData reads.
     */
    private static void realOpenLink(Context context, WebKitParam params) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", params);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.start(context, intent);
    }

    private static void realOpenLinkWithResult(Activity context, WebKitParam params, int requestCode) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", params);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Replaces mShareDialog with a new dialog on every call, even when entity is null.
     * callbackH5ShareResult later reads the share type from whichever dialog is current. An
     * exception from show() is printed and swallowed.
     */
    private void gotoWebShareDialog(final Activity activity, ShareInfo entity) {
        if (activity == null) {
            return;
        }
        mShareDialog = new UrlShareDialog(activity);
        if (entity != null) {
            mShareDialog.setShareItem2(entity);
            try {
                mShareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setProgressBarVisibility(false);

        // If inflation fails, the activity finishes and returns before any view, web view or
        // listener setup.
        try {
            setContentView(R.layout.webview);
        } catch (Exception e) {
            AppLog.debug(e.getMessage());
            finish();
            return;
        }

        // Gives the status-bar spacer the height of the visible top inset so the title bar starts
        // below the status bar.
        findViewById(R.id.status_bar_space).setLayoutParams(new RelativeLayout.LayoutParams(0, ScreenUtils.getVisibleTop(this)));

        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        mContext = this;
        wxApi = WXAPIFactory.createWXAPI(this, WXAccount.getAppId());

        // initView must run first, because setData uses webView, mWebLayout, mTitleBar,
        // loading_progress and rightBtn.
        initView();
        setData();

        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://auth.app.example/ticker/invoke.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog");
        ssoHandler = WeiboSsoHandler.create(this, mAuthInfo);

        // 创建微博分享接口
        mWeiboShareAPI = new WeiboShareHandler(this);
        mWeiboShareAPI.registerApp();

        // A Weibo share result is delivered through the launching intent only when the activity is
        // being recreated from saved state.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleResult(this.getIntent(), this);
        }

        registerEventBusListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needToFresh) {
            // Tells the page it is reappearing after a pause so it can refresh itself.
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"" + "pageWillAppearNeedRefresh" + "\"}')");
        }
        needToFresh = false;
    }

    /**
     * Lets a caller ask for this screen to finish at its next pause, which onPause then does.
     */
    @Override
    public void killOnPause() {
        killOnPause = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        needToFresh = true;
        if (killOnPause) {
            finish();
        }
    }


    public void initView() {
        webView = (InKeWebView) findViewById(R.id.loading_process_webview);

        loading_progress = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        // A maximum of 10000 matches updateProgress multiplying a 0..100 percentage by 100; for
        // example, 37% becomes 3700 of 10000.
        loading_progress.setMax(10000);

        loading_nocontent = findViewById(R.id.loading_nocontent);
        ViewScopesKt.enableAccessibilityClick(loading_nocontent);
        loading_nocontent.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText("");

        back = (ImageButton) findViewById(R.id.back);
        ViewScopesKt.enableAccessibilityClick(back);
        // The back button goes through onBackPressed, so web history is walked before the activity
        // closes.
        back.setOnClickListener(view -> onBackPressed());

        mImageClose = (ImageView) findViewById(R.id.iv_close);
        ViewScopesKt.enableAccessibilityClick(mImageClose);
        mImageClose.setOnClickListener(this);

        right_txt = (TextView) findViewById(R.id.right_txt);
        ViewScopesKt.enableAccessibilityClick(right_txt);
        right_txt.setOnClickListener(this);

        rightBtn = new TitleRightButton((ImageButton) findViewById(R.id.rbtn));
        rightBtn.setClickListener(this);

        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mWebLayout = (RelativeLayout) findViewById(R.id.inke_web_container);
    }


    /**
     * Clears any earlier content and history, makes this activity the JsListener, and installs new
     * view and chrome clients that call back into this activity. The intent argument is not read
     * here.
     */
    private void initWebView(Intent intent, boolean canLongClick) {
        if (webView == null) {
            return;
        }
        webView.clearView();
        webView.clearHistory();
        webView.removeAllViews();

        webView.setJsListener(this);

        mWebviewClient = new InKeWebViewClient(this, this, mSoucreFrom);
        webView.setWebViewClient(mWebviewClient);

        mInKeWebChromeClient = new BrowserChromeClient(this, this);
        webView.setWebChromeClient(mInKeWebChromeClient);

        // The long-click listener returns true, which consumes every long press before the web
        // view's own long-press handling.
        if (!canLongClick) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(v -> true);
        }

    }

    /**
     * Each request-code check runs on its own, and the chrome client receives every result
     * whatever the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32973) {
            try {
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 10103 results are handed to Tencent only on RESULT_OK (-1); 10104 results are handed
        // over whatever the result code.
        if (requestCode == 10103 && resultCode == -1) {
            Tencent.handleResultData(data, qqShareListener);
        }

        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }

        // A successful result for request code 1 reloads the current page.
        if (resultCode == RESULT_OK && requestCode == 1) {
            webView.reload();
        }
        if (mInKeWebChromeClient != null) {
            mInKeWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Walks web history first; only when none is left does the activity close, optionally opening
     * HomeActivity first. Any exception is printed and swallowed.
     */
    @Override
    public void onBackPressed() {

        AppLog.error("onBackPressed.......");

        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (mBackHomepage) {
                    startActivity(new Intent(InKeWebActivity.this, HomeActivity.class));
                }
                super.onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch WebKitParam and configures the screen from it; without extras or a param
     * the activity finishes and nothing loads.
     */
    private void setData() {
        final Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }

        WebKitParam param = (WebKitParam) intent.getSerializableExtra("WEBKIT_PARAMS");

        if (param == null) {
            finish();
            return;
        }
        String title = param.getTitle();
        downFileName = param.getDownFileName();
        ViewType = param.getType();
        allowCancelDown = param.isDownCancelAllow();
        shareImg = param.getShare_img();
        shareTitle = param.getShare_title();
        shareDesc = param.getShare_desc();
        mSoucreFrom = param.getFrom();
        String url = param.getUrl();
        // Pages whose URL contains is_navi_opacity=true get a transparent container and a web view
        // filling the whole container. Removing and re-adding the title bar makes it the last
        // child, so it draws on top of the page with a transparent background. The progress bar is
        // turned off for good.
        if (!TextUtils.isEmpty(url) && url.contains("is_navi_opacity=true")) {
            mWebLayout.setBackgroundColor(0);
            mTitleBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webView.setLayoutParams(webViewParams);
            mWebLayout.removeView(mTitleBar);
            mWebLayout.addView(mTitleBar);
            mTitleBar.setBackgroundColor(0);
            mTitleBar.setVisibility(View.VISIBLE);
            loading_progress.setVisibility(View.GONE);
            showProgressBar = false;
        }
        // Must run before loadUrl so the clients and JsListener are in place when the first page
        // loads.
        initWebView(intent, param.canLongClick);
        if (!StringUtils.isEmpty(title)) {
            updateTitle(title);
        } else {
            this.isNeedChangeTitle = true;
        }
        // The share button appears only when image, title and description are all present.
        if (!StringUtils.isEmpty(shareImg) && !StringUtils.isEmpty(shareTitle) && !StringUtils.isEmpty(shareDesc)) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        AppLog.error("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the callbacks below post to the handler instead of touching views directly, so the
     * view work runs on the handler's thread whichever thread calls them.
     */
    @Override
    public void onHideLoading() {
        if (mInKeWebHandle != null) {
            this.mInKeWebHandle.sendEmptyMessage(WebActivityHandler.HIDE_LOADING);
        }
    }

    @Override
    public void onStartLoading() {
        if (mInKeWebHandle != null) {
            this.mInKeWebHandle.sendEmptyMessage(WebActivityHandler.SHOW_LOADING);
        }
    }

    @Override
    public void onLoadShareUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            this.shareUrl = url;
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // Page titles are forwarded only when the launch param gave no title and the received
        // title is non-empty.
        if (mInKeWebHandle != null && isNeedChangeTitle && !StringUtils.isEmpty(title)) {
            Message msg = new Message();
            msg.what = WebActivityHandler.UPDATE_TITLE;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            msg.setData(bundle);
            mInKeWebHandle.sendMessage(msg);
        }
    }

    @Override
    public void onFinish() {
        if (mInKeWebHandle != null) {
            this.mInKeWebHandle.sendEmptyMessage(WebActivityHandler.FINISH);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        Message msg = new Message();
        msg.what = WebActivityHandler.UPDATE_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putInt("newProgress", newProgress);
        msg.setData(bundle);
        mInKeWebHandle.sendMessage(msg);
    }


    @Override
    public void onShowCloseBtn() {
        if (mInKeWebHandle != null) {
            this.mInKeWebHandle.sendEmptyMessage(WebActivityHandler.SHOW_CLOSE_BTN);
        }
    }

    @Override
    public void onInitTitleBar() {
        // Resets both title-bar controls to hidden; setRightButton or a ShareEvent can make one
        // visible again.
        right_txt.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(String title) {
        if (txt_title == null) {
            return;
        }
        if (!StringUtils.isEmpty(title)) {
            txt_title.setText(title);
        }
    }

    /**
     * With ViewType 4, a newProgress of 37 shows 3700/10000, and 100 gives 10000, equal to the
     * max, which hides the bar. Any other type hides the bar on the first progress update.
     */
    private void updateProgress(int progress) {
        if (loading_progress != null && showProgressBar) {
            if (ViewType == 4) {
                progress *= 100;
                if (progress == loading_progress.getMax()) {
                    loading_progress.setVisibility(View.GONE);
                } else {
                    loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(progress);
                }
            } else {
                loading_progress.setVisibility(View.GONE);
            }
        }
    }

    private void showCloseBtn() {
        if (webView != null) {
            // The close button is shown only when there is history to go back through, since that
            // is when back alone would not leave the page.
            if (webView.canGoBack()) {
                if (mImageClose != null && !mImageClose.isShown()) {
                    mImageClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (mImageClose != null && mImageClose.isShown()) {
                    mImageClose.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Button image type 1 shows the icon and type 0 shows the page's text; any other type changes
     * no visibility but still routes later clicks to the page.
     */
    @Override
    public void setRightButton(RightButtonInfo entity) {
        isJsSetInfo = true;
        switch (entity.data.buttonImageType) {
            case 1:
                right_txt.setVisibility(View.INVISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
                break;
            case 0:
                rightBtn.setVisibility(View.INVISIBLE);
                right_txt.setVisibility(View.VISIBLE);
                right_txt.setText(entity.data.buttonText);
                break;
        }
    }

    /**
     * Copies each page field into the ShareInfo field the code pairs it with (image into
     * appSecret, url into redirectUri, msg into scope, platforms into tags, infos into summary,
     * desc into detail), then opens the share dialog.
     */
    @Override
    public void setShareInfo(JsShareInfoModel entity) {
        if (this.mEntity == null) {
            mEntity = new ShareInfo();
        }
        mEntity.accessKey = entity.data.accessKey;
        mEntity.appSecret = entity.data.image;
        mEntity.redirectUri = entity.data.url;
        mEntity.scope = entity.data.msg;
        mEntity.tags = entity.data.platforms;
        mEntity.summary = entity.data.infos;
        mEntity.detail = entity.data.desc;
        shareAndMaiDian(mEntity);
    }

    @Override
    public void jsClosePage() {
        finish();
    }

    /**
     * The model is not read. Without the WeChat app installed a toast is shown; otherwise a WeChat
     * login request starts, and its answer arrives as a WeixinAuthEvent.
     */
    @Override
    public void setWXEmpowerModel(WxEmpowerModel model) {
        Context context = InKeWebActivity.this;
        if (!WXAccount.getInstance(context).isWxAppInstalled()) {
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_fail_not_install_tip));
            return;
        }
        WXAccount.getInstance(context).requestLogin();
    }


    public void onEventMainThread(WeixinAuthEvent event) {
        if (event == null) {
            return;
        }
        // Only the get_weixin_code event type is handled. Its token is sent to the page as the
        // code of a bindWeChatResult action.
        if (event.type.equals("get_weixin_code")) {
            Bundle bundle = event.extras;
            if (bundle != null) {
                String token = bundle.getString("_wxapi_sendauth_resp_token");

                JSResultWXCertificationModel mResultModel = new JSResultWXCertificationModel();
                mResultModel.action = "bindWeChatResult";
                JSResultWXCertificationModel.JSResultData mData = new JSResultWXCertificationModel.JSResultData();
                mData.code = token;
                mResultModel.data = mData;

                // The JSON is inserted as a JavaScript object literal, not as a quoted string like
                // the fixed payloads elsewhere in this class.
                String json = "javascript:sendInkeJsInfo(" + JsonUtils.toJson(mResultModel) + ")";
                webView.loadUrl(json);
            }
        }
    }

    /**
     * Opens the login dialog and remembers the current uid= and sid= strings. After a login that
     * leaves guest mode, those strings and isLogin=0 in the page's decoded URL are swapped for the
     * new values and the result is loaded. For example, "...?uid=0&sid=a&isLogin=0" with new uid
     * 123 and sid b becomes "...?uid=123&sid=b&isLogin=1".
     */
    @Override
    public void jsLogin(InkeJsLoginModel model) {
        LoginDialogActivity.start(GlobalContext.getApplication(), "WEB");

        // The suppliers read UserManager each time they are called, so calling them again after
        // login gives the new uid and sid.
        Func0<String> UID = () -> "uid=".concat(String.valueOf(UserManager.getInstance().getLoginUid()));
        Func0<String> SID = () -> "sid=".concat(String.valueOf(UserManager.getInstance().getLoginSid()));
        Func0<String> LOGIN = () -> "isLogin=1";

        final String oldUid = UID.call();
        final String oldSid = SID.call();

        LoginStateListener listener = new LoginListenerAdapter() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                // While the user is still a guest the listener stays registered and waits for a
                // later login.
                if (UserManager.getInstance().isGuest()) {
                    return;
                }
                String loginUrl = model.data.url;
                try {
                    // If decoding fails, the raw URL is used for the replacements.
                    loginUrl = URLDecoder.decode(loginUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final String newUid = UID.call();
                final String newSid = SID.call();
                final String newLogin = LOGIN.call();

                String load = loginUrl.replace(oldUid, newUid).replace(oldSid, newSid).replace("isLogin=0", newLogin);
                if (mWebviewClient != null) {
                    mWebviewClient.setNeedClearHistory(true);
                }
                loadUrl(load);
                // Removes itself, so each jsLogin call reloads the page at most once.
                UserManager.getInstance().removeListener(this);
            }
        };

        // Removes the previous pending listener so repeated jsLogin calls do not stack reloads.
        if (mLoginListener != null) {
            UserManager.getInstance().removeListener(mLoginListener);
        }
        mLoginListener = listener;
        UserManager.getInstance().addListener(listener);

    }

    @Override
    public void setTopTitle(TopTitleModel entity) {
        // A missing model or missing data blanks the title.
        if (entity == null || entity.data == null) {
            txt_title.setText("");
        } else {
            txt_title.setText(entity.data.title);
        }
    }

    @Override
    public void onStart() {
        AppLog.error("onStart.......");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        AppLog.error("onDestroy.......");
        // Listeners are removed before the web view is cleared, because the event handlers call
        // webView.loadUrl and webView is null afterwards.
        removeEventBusListener();
        if (mLoginListener != null) {
            UserManager.getInstance().removeListener(mLoginListener);
            mLoginListener = null;
        }
        clearWebView();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbtn:
                // Once the page has configured the button, the click goes to the page; otherwise
                // the native share dialog opens with mEntity.
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"" + "onTitleRightButtonClick" + "\"}')");
                } else {
                    shareAndMaiDian();
                }
                break;
            case R.id.right_txt:
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"" + "onTitleRightButtonClick" + "\"}')");
                }
                break;
            // Retry on the no-content view reloads the web view's original URL.
            case R.id.loading_nocontent:
                if (webView != null) {
                    webView.loadUrl(webView.getOriginalUrl());
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            // Close finishes at once, skipping any web history.
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Also hides the no-content view before each load. Masking example: "p?sid=xyz&b=1" is logged
     * as "p?sid=***&b=1".
     */
    private void loadUrl(String url) {
        // mask the session id before logging
        AppLog.infoWithTag("InkeWebActivity WebView loadUrl:%s",
                url == null ? null : url.replaceAll("sid=[^&]*", "sid=***"), new Object[0]);
        loading_nocontent.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    private void clearWebView() {
        // Pending handler messages are dropped first so none runs against a destroyed web view.
        if (mInKeWebHandle != null) {
            mInKeWebHandle.removeCallbacksAndMessages(null);
        }
        // The view is detached from its parent and its listener before destroy, and the field is
        // nulled, so the null checks elsewhere skip it.
        if (this.webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setJsListener(null);
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.onPause();
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // Every exit, including back and close, reports RESULT_OK to a caller that started this
        // activity for a result.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    private void registerEventBusListener() {
        // Guarded so that a second registration does not fail.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (mWxShareListener == null) {
            mWxShareListener = new ShareCallback();
        }
        // The same listener object and id 50000 are used in removeEventBusListener, which needs
        // them to unregister.
        MessageDispatcher.getInstance().addListener(50000, mWxShareListener);

    }

    /**
     * 删除回到函数
     */
    private void removeEventBusListener() {
        // mWxShareListener is nulled, so a later registerEventBusListener would create a new
        // ShareCallback.
        EventBus.getDefault().unregister(InKeWebActivity.this);
        MessageDispatcher.getInstance().removeListener(50000, mWxShareListener);
        mWxShareListener = null;
    }

    public void onEventMainThread(ShareEvent event) {
        if (event == null) {
            return;
        }
        ShareInfo entity = event.getShareInfo();
        // The event's entity is adopted only when its accessKey is non-empty. shouldShare then
        // opens the dialog with mEntity, which may still be the earlier entity.
        if (entity != null && !TextUtils.isEmpty(entity.accessKey) && rightBtn != null) {
            mEntity = entity;
            rightBtn.setVisibility(View.VISIBLE);
        }
        if (event.shouldShare()) {
            shareAndMaiDian();
        }
    }


    /**
     * Turns dispatcher share codes into page results: 1 is success, 2 is cancel, and 3, 4, -5, -3
     * and -1 are failures; other codes are ignored. While a red-pocket share is active, each
     * handled outcome is also tracked with code "0" or "-1".
     */
    class ShareCallback implements MessageDispatcher.DispatchListener {
        @Override
        public void handleMessage(int msgId, int shareType, int errorCode, Object reason) {
            switch (shareType) {
                case 1:
                    callbackH5ShareResult(true);
                    if (isRedPocketShare && shareRedPocketImageData != null) {
                        setEndShare(getUrl(), isShareToWx ? weixin : "weixin_zone", "0", "");
                    }
                    break;
                case 2:
                    if (isRedPocketShare && shareRedPocketImageData != null) {
                        setEndShare(getUrl(), isShareToWx ? weixin : "weixin_zone", "-1",
                                GlobalContext.getString3(R.string.share_cancel));
                    }
                    callbackH5ShareResult(false);
                    break;
                case 3:
                    // falls through
                case 4:
                    // falls through
                case -5:
                case -3:
                case -1:
                    if (isRedPocketShare && shareRedPocketImageData != null) {
                        setEndShare(getUrl(), isShareToWx ? weixin : "weixin_zone", "-1", reason + "");
                    }
                    callbackH5ShareResult(false);
                    break;
                default:
                    break;
            }
        }

        public void setEndShare(String url, String platform, String resultCode, String errorMsg) {
            String encodeUrl = "";
            try {
                encodeUrl = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (StringUtils.isEmpty(encodeUrl)) {
                encodeUrl = url;
            }
            ShareTracker.trackShareResult(encodeUrl, 0, platform, resultCode, errorMsg, "");
        }

        /**
         * Returns an empty string when there is no red-pocket data or its url is empty.
         */
        private String getUrl() {
            return (shareRedPocketImageData != null && !TextUtils.isEmpty(shareRedPocketImageData.url)) ? shareRedPocketImageData.url : "";
        }
    }

    /**
     * Opens the dialog with the stored entity, marks the share as not a red-pocket share, and
     * overwrites the title with the source tag.
     */
    public void shareAndMaiDian() {
        if (mEntity == null) {
            return;
        }
        isRedPocketShare = false;
        mEntity.title = mSoucreFrom;
        gotoWebShareDialog(this, mEntity);

    }

    /**
     * Unlike the no-argument form, this leaves isRedPocketShare unchanged.
     */
    public void shareAndMaiDian(ShareInfo entity) {

        if (entity == null) {
            return;
        }

        entity.title = mSoucreFrom;
        gotoWebShareDialog(this, entity);
    }

    /**
     * Needs a share dialog to have been created, since the platform comes from that dialog's share
     * type: 1 qq, 2 qzone, 3 wechat, 4 moments, 5 weibo; other types send nothing. For example, a
     * type 3 success sends {"action":"shareUrl","data":{"result":1,"platform":"wechat"}}.
     */
    public void callbackH5ShareResult(final boolean result) {
        if (webView == null || mShareDialog == null) {
            return;
        }
        if (result) {
            switch (mShareDialog.getShareType()) {
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1," + "\"platform\":\"moments\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1," + "\"platform\":\"wechat\"}}')");
                    break;
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1," + "\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1," + "\"platform\":\"qzone\"}}')");
                    break;
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1," + "\"platform\":\"weibo\"}}')");
                    break;
                default:
                    break;
            }
        } else {
            switch (mShareDialog.getShareType()) {
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0," + "\"platform\":\"moments\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0," + "\"platform\":\"wechat\"}}')");
                    break;
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0," + "\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0," + "\"platform\":\"qzone\"}}')");
                    break;
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0," + "\"platform\":\"weibo\"}}')");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否需要进入最根部的activity
     */
    @Override
    public void onNeedBackHomePage(boolean result) {
        this.mBackHomepage = result;
    }


    public void onEventMainThread(ShareToWxEvent event) {
        if (event != null) {
            // Chooses between the weixin and weixin_zone labels used by ShareCallback when
            // tracking.
            isShareToWx = event.enabled;
        }
    }

    public void onEventMainThread(PhoneBindResultEvent event) {
        //bind phone result
        JSResultModel mResultModel = new JSResultModel();
        mResultModel.action = "bindPhoneResult";
        JSResultModel.JSResultData mResultData = new JSResultModel.JSResultData();
        mResultData.code = event.status;
        mResultData.message = event.msg;
        mResultModel.data = mResultData;

        String json = "javascript:sendInkeJsInfo(" + JsonUtils.toJson(mResultModel) + ")";
        webView.loadUrl(json);
    }


    @Override
    public void followAnchor() {
        WebJsListenerDefaults.followAnchor(this);
    }

    public void onEventMainThread(AlipayInstalledEvent event) {
        //get Alipay is Installed
        String json = "javascript:sendInkeJsInfo('{\"action\":\"isAlipayInstalled\"," + "\"data\":{\"code\":" + event.position + "}}')";
        webView.loadUrl(json);
    }

    @Override
    public void onResponse(WeiboShareResponse baseResp) {
    }

    /**
     * Weibo share outcomes are handed to WeiboShareResult together with this activity.
     */
    @Override
    public void onWbShareSuccess() {
        WeiboShareResult.notifySuccess(this);
    }

    @Override
    public void onWbShareCancel() {
        WeiboShareResult.notifyCancel(this);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareResult.notifyFail(this);
    }

    @Override
    public void setShareRedPocketImageInfo(RedPocketImageModel data) {
        WebJsListenerDefaults.setShareRedPocketImageInfo(this, data);
    }

    @Override
    public void updateLivePreInfo(LivePreInfoModel livePreInfo) {
        WebJsListenerDefaults.updateLivePreInfo(this, livePreInfo);
    }

    /**
     * Runs the view updates posted by the JsListener callbacks. It holds the activity only weakly,
     * so messages that arrive after the activity is gone are dropped.
     */
    static class WebActivityHandler extends Handler {

        public static final int UPDATE_TITLE = 1;
        public static final int UPDATE_PROGRESS = 2;
        public static final int HIDE_LOADING = 3;
        public static final int SHOW_LOADING = 4;
        public static final int FINISH = 5;
        public static final int SHOW_CLOSE_BTN = 6;
        private WeakReference<InKeWebActivity> mWeakReference;

        WebActivityHandler(InKeWebActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            InKeWebActivity mActivity = mWeakReference.get();
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case UPDATE_TITLE:
                    if (bundle != null) {
                        String title = bundle.getString("title");
                        // An empty title is ignored, so the current title stays.
                        if (!TextUtils.isEmpty(title)) {
                            mActivity.updateTitle(title);
                        }
                    }
                    break;
                case UPDATE_PROGRESS:
                    if (bundle != null) {
                        mActivity.updateProgress(bundle.getInt("newProgress"));
                    }
                    break;
                case HIDE_LOADING:
                    mActivity.hideLoading();
                    break;
                case SHOW_LOADING:
                    mActivity.showLoading();
                    break;
                case FINISH:
                    mActivity.finish();
                    break;
                case SHOW_CLOSE_BTN:
                    mActivity.showCloseBtn();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
