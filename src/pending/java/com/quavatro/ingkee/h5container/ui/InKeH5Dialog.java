/*
 * A dialog that loads an H5 page into an InKeWebView, sizes its window from InKeH5DialogParams
 * against the screen, and bridges the page to native code. Each constructor must run
 * setContentView, initWindow, initView and initData in that order: initData relies on views found
 * by initView and on showCloseBtn and expandHeight set by initWindow. initData builds an optional
 * Sonic session, then a WVJBWebViewClient, and registers named JS handlers (close, title, nav
 * buttons, resize) on the shared InKeH5Service. Page callbacks arrive through InKeH5Callback and
 * are posted to InKeH5Handler, which applies them to the views. dismiss tears down the web view,
 * clears queued messages and releases the handlers held by InKeJsApiManager.
 */
package com.quavatro.ingkee.h5container.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.display.DensityUtil;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.StringUtils;
import com.quavatro.ingkee.h5container.R;
import com.quavatro.ingkee.h5container.api.InKeH5DialogParams;
import com.quavatro.ingkee.h5container.api.InKeH5Service;
import com.quavatro.ingkee.h5container.api.InKeJsException;
import com.quavatro.ingkee.h5container.api.InKeService;
import com.quavatro.ingkee.h5container.impl.InKeH5ChromeClient;
import com.quavatro.ingkee.h5container.impl.InKeJsApiManager;
import com.quavatro.ingkee.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.ingkee.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.ingkee.h5container.impl.WVJBWebViewClient;
import com.quavatro.ingkee.h5container.ui.widget.CornerRelativeLayout;
import com.quavatro.ingkee.h5container.utils.ImageLoader;
import com.galleza.soulmatch.AppLog;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every title-bar and close button, and as the InKeH5Callback
 * passed to the web and chrome clients.
 */
public class InKeH5Dialog extends Dialog implements View.OnClickListener, InKeH5Callback {
    private static final String TAG = InKeH5Dialog.class.getSimpleName();
    /**
     * Value reported to IKDialogOnTouchType for touches outside the window; the back-key path in
     * registerHandler passes the literal 1, which equals BACK_DISMISS.
     */
    public static final int OUT_DISMISS = 0;
    public static final int BACK_DISMISS = 1;
    /**
     * Created in every constructor before the null-params return, so the callback methods can post
     * to it even when no views exist.
     */
    private InKeH5Handler mInKeH5Handler;
    private String mTitle;
    private ProgressBar loading_progress;
    private ImageView close_full;
    private CornerRelativeLayout dialog_webview_container;
    private TextView txt_title;
    private ImageButton back;
    private ImageButton close;
    private RelativeLayout titlebar;
    private ImageButton rightBtn;
    private TextView mBackTv;
    private InKeWebView webView;
    private String mUrl;
    private OnDialogDismissListener mDismissListener;
    private OnCloseBtnClickListener mOnCloseBtnClickListener;
    private OnJSCloseCalled mOnJSCloseCalled;
    private OnBackPressedListener mOnBackPressedListener;
    private TextView right_txt;
    private String rightTip;
    private LinearLayout tip_container;
    private TextView tip_content;
    private boolean canceledOnTouchOutside;
    private boolean showTitleBar;
    private InKeH5DialogParams mParams;
    private boolean showCloseBtn;
    private ImageView hq_close;
    private boolean showHqClose;
    private boolean showFullCloseBtn;
    /**
     * When true, outside touches and the back key are reported to mIKDialogOnTouchType and
     * consumed, so neither closes the dialog and the listener decides what happens.
     */
    public boolean showConfirmDialog = false;
    private IKDialogOnTouchType mIKDialogOnTouchType;
    private WVJBWebViewClient webViewClient;
    //sonic
    private SonicSession sonicSession;
    /**
     * Non-null only when a Sonic session was created; loadUrl takes the plain load path whenever
     * this is null.
     */
    private InkeVasSonicSessionClientImpl sonicSessionClient;
    /**
     * Read from params; loadUrl uses Sonic only when this is true and the URL also asks for it.
     */
    private boolean isVasSonicControl = false;
    /**
     * Carries timing extras to the "sonic" JavaScript interface: clickTime (set only by the
     * two-argument constructor) and loadUrlTime (set just before the first load).
     */
    private Intent intent = new Intent();
    /**
     * Set to 40dp in pixels only when showCloseBtn is true; added to the window height and used as
     * the web view's top margin, and recomputed by JSResizeHeight.
     */
    private int expandHeight;    //显示closeBtn,webView预留出来的高度

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void setOnCloseBtnClickListener(OnCloseBtnClickListener onCloseBtnClickListener) {
        this.mOnCloseBtnClickListener = onCloseBtnClickListener;
    }

    public void setOnJSCloseCalled(OnJSCloseCalled onJSCloseCalled) {
        this.mOnJSCloseCalled = onJSCloseCalled;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.mOnBackPressedListener = onBackPressedListener;
    }

    public void setIKDialogOnTouchType(IKDialogOnTouchType IKDialogOnTouchType) {
        this.mIKDialogOnTouchType = IKDialogOnTouchType;
    }

    /**
     * Holds the dialog through a WeakReference so queued messages do not keep a discarded dialog
     * reachable; messages arriving after it is collected are dropped.
     */
    private static class InKeH5Handler extends Handler {
        public static final int UPDATE_TITLE = 1;
        public static final int UPDATE_PROGRESS = 2;
        public static final int HIDE_LOADING = 3;
        public static final int SHOW_LOADING = 4;
        public static final int FINISH = 5;
        public static final int SHOW_CLOSE_BTN = 6;
        private WeakReference<InKeH5Dialog> mWeakReference;

        InKeH5Handler(InKeH5Dialog dialog) {
            mWeakReference = new WeakReference<InKeH5Dialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            InKeH5Dialog act = mWeakReference.get();
            Bundle mBundle = msg.getData();
            switch (msg.what) {
                case UPDATE_TITLE:
                    if (mBundle != null) {
                        String title = mBundle.getString("title");
                        act.updateTitle(title);
                    }
                    break;
                case UPDATE_PROGRESS:
                    if (mBundle != null) {
                        act.updateProgress(mBundle.getInt("newProgress"));
                    }
                    break;
                case HIDE_LOADING:
                    act.hideLoading();
                    break;
                case SHOW_LOADING:
                    act.showLoading();
                    break;
                // dismiss also calls removeCallbacksAndMessages on this handler, so no message
                // queued behind FINISH is handled.
                case FINISH:
                    act.dismiss();
                    break;
                case SHOW_CLOSE_BTN:
                    act.showCloseBtn();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives OUT_DISMISS (0) for touches outside the window and 1 for the back key.
     */
    public interface IKDialogOnTouchType {
        void onTouchType(int type);
    }


    public interface OnDialogDismissListener {
        public void onDialogDismissListener();
    }

    public interface OnCloseBtnClickListener {
        public void onCloseBtnClick(InKeH5Dialog dialog);
    }

    public interface OnJSCloseCalled {
        public void onJsCloseCalled(InKeH5Dialog dialog);
    }

    public interface OnBackPressedListener {
        public void onBackPressed(InKeH5Dialog dialog);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. This constructor
     * never stores params in mParams, so onPageFinished never performs a delayed show for dialogs
     * built here.
     */
    public InKeH5Dialog(Context context, InKeH5DialogParams params, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);

        // Window features must be requested before content is set, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInKeH5Handler = new InKeH5Dialog.InKeH5Handler(this);
        // With null params the dialog has no content view, and every view field, webView included,
        // stays null.
        if (params == null) {
            return;
        }

        setContentView(R.layout.dialog_main_web);
        initWindow(params);
        initView(params);
        initData(params);
    }

    /**
     * @param layoutResID 必要: 使用自定义的layout作为dialog的view ,
     *                    layout中必须提供webview的id为：R.id.webview, 否则此Dialog不能正常使用
     */
    public InKeH5Dialog(Context context, InKeH5DialogParams params, int themeResId, int layoutResID) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInKeH5Handler = new InKeH5Dialog.InKeH5Handler(this);
        if (params == null) {
            return;
        }
        setContentView(layoutResID);
        initWindow(params);
        initView(params);
        initData(params);
    }


    /**
     * The only constructor that uses the H5BottomDialog theme, stores mParams (enabling delayed
     * show in onPageFinished) and stamps clickTime.
     */
    public InKeH5Dialog(Context context, InKeH5DialogParams params) {
        super(context, R.style.H5BottomDialog);
        setOwnerActivity((Activity) context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInKeH5Handler = new InKeH5Dialog.InKeH5Handler(this);
        if (params == null) {
            return;
        }
        this.mParams = params;
        setContentView(R.layout.dialog_main_web);

        intent.putExtra("clickTime", System.currentTimeMillis());
        initWindow(params);
        initView(params);
        initData(params);
    }

    /**
     * Clamps the requested size to the screen. Example: screen 1080x2340, content view 2200 high,
     * so the limit is 2200; requested height 600 with the close button and a 40dp of 120px gives
     * 720, which is used. A height of 0, a negative one or one of 2200 or more falls back to 2200;
     * a width of 0 becomes 1080.
     */
    private void initWindow(InKeH5DialogParams params) {
        showCloseBtn = params.isShowCloseBtn();
        showFullCloseBtn = params.isShowFullCloseBtn();
        //获取当前设备的宽度和高度
        final Point screen2 = new Point();
        WindowManager wm2 = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm2.getDefaultDisplay();
        // getRealSize includes the system bar areas and exists from API 17; older versions fall
        // back to getSize, which excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(screen2);
        } else {
            display.getSize(screen2);
        }

        int screenHeight = 0;
        Activity activity = this.getOwnerActivity();
        if (activity != null) {
            View v = activity.findViewById(android.R.id.content);
            if (v != null) {
                // Before the content view is laid out its height is 0, and the check below then
                // keeps the full display height.
                screenHeight = v.getHeight();
            }
        }
        // activity 没有全屏显示时,取内容区域的高度
        if (screenHeight != 0) {
            screen2.y = Math.min(screenHeight, screen2.y);
        }

        //初始化window参数
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        int height = params.getHeight();
        int width = params.getWidth();
        if (showCloseBtn) {
            expandHeight = DensityUtil.dp2px(GlobalContext.getAppContext(), 40);
            height += expandHeight;
        }
        windowParams.height = (height > 0 && height < screen2.y) ? height : screen2.y;
        windowParams.width = (width > 0 && width < screen2.x) ? width : screen2.x;
        // Gravity comes straight from params; JSResizeHeight later forces BOTTOM.
        window.setGravity(params.getGravity());
        window.setAttributes(windowParams);
    }

    /**
     * close_full and hq_close are optional in the layout and null-checked here and in initData;
     * the other views are required.
     */
    private void initView(InKeH5DialogParams params) {
        dialog_webview_container = (CornerRelativeLayout) findViewById(R.id.dialog_webview_container);
        if (params.isAllCorner()) {
            dialog_webview_container.setBackgroundResource(R.drawable.round_background_web_dialog);
        }
        loading_progress = (ProgressBar) findViewById(R.id.dialog_webview_progressbar);
        close_full = (ImageView) findViewById(R.id.close_full);
        if (close_full != null) {
            close_full.setOnClickListener(this);
        }
        titlebar = (RelativeLayout) findViewById(R.id.dialog_title_bar);
        txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText("");

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(this);

        mBackTv = (TextView) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);

        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setOnClickListener(this);

        rightBtn = (ImageButton) findViewById(R.id.rbtn);
        rightBtn.setOnClickListener(this);
        webView = (InKeWebView) findViewById(R.id.webview);

        // Kept for JSNavRightAttribute, which shows this tip once when the right title is set.
        rightTip = params.getRightTip();
        tip_container = (LinearLayout) findViewById(R.id.tip_container);
        tip_content = (TextView) findViewById(R.id.txt_content_tip);
        // The tip starts hidden and appears only through showRightTipOnce.
        tip_container.setVisibility(View.GONE);

        hq_close = (ImageView) findViewById(R.id.hq_close);
        if (hq_close != null) {
            hq_close.setOnClickListener(this);
        }
    }

    /**
     * The params check returns before any view is used; the constructors already return earlier on
     * null params.
     */
    private void initData(InKeH5DialogParams params) {

        if (params == null) {
            dismiss();
            return;
        }
        Log.d(TAG, "params url:" + params.getUrl());
        mUrl = params.getUrl();
        this.isVasSonicControl = params.isVasSonicControl();
        // Must run before the web client is built, because sonicSession is handed to
        // WVJBWebViewClient and sonicSessionClient to the "sonic" JavaScript interface below.
        initVasSonic(mUrl);
        canceledOnTouchOutside = params.isCanceledOnTouchOutside();
        showTitleBar = params.isShowTitleBar();
        showHqClose = params.isHqClosw();
        if (showHqClose) {
            if (hq_close != null) {
                hq_close.setVisibility(View.VISIBLE);
            }
        }

        if (showTitleBar) {
            titlebar.setVisibility(View.VISIBLE);
            // setBackgroundColor replaces the background drawable, so with a title bar the rounded
            // background set in initView becomes plain white.
            dialog_webview_container.setBackgroundColor(Color.WHITE);
        } else {
            titlebar.setVisibility(View.GONE);
        }

        if (showCloseBtn) {
            close.setVisibility(View.VISIBLE);
            // The cast requires the web view's parent to be a RelativeLayout. The top margin
            // equals the height added in initWindow, so the page keeps its requested height below
            // the close button.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = expandHeight;
            webView.setLayoutParams(layoutParams);
        } else {
            close.setVisibility(View.GONE);
        }

        if (close_full != null) {
            close_full.setVisibility(showFullCloseBtn ? View.VISIBLE : View.GONE);
        }


        // Together with the theme and cancelable state, this decides whether Dialog.onTouchEvent
        // closes the dialog on an outside touch that is not in confirm mode.
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        if (webView != null) {
            // Resets the web view's content, history, child views and cache before the client is
            // attached.
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearCache(true);
            // The client is built once; its default handler logs whatever the page sends and
            // replies with a fixed string.
            if (webViewClient == null) {
                webViewClient = new WVJBWebViewClient(webView, new WVJBWebViewClient.WVJBHandler() {
                    @Override
                    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                        Log.d(TAG, "receive data : " + data);
                        callback.callback("Native Received From Js!");
                    }
                }, this, sonicSession);
                webViewClient.enableLogging();
            }
            // Registers the named handlers and the key listener first; the manager then holds
            // webViewClient until dismiss releases it.
            registerHandler();
            InKeJsApiManager.getInstance().dialogRegisterH5Handler(webViewClient);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new InKeH5ChromeClient(getContext(),InKeH5Dialog.this));
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

            // Stamped immediately before the load, so it pairs with clickTime in the same intent.
            intent.putExtra("loadUrlTime", System.currentTimeMillis());
            webView.addJavascriptInterface(new InkeSonicJavaScriptInterface(sonicSessionClient, intent), "sonic");

            loadUrl(mUrl);


            // Colour 0 is fully transparent, so the container's rounded or white background shows
            // through while the page loads.
            webView.setBackgroundColor(0); // 设置背景色
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
            }
        }
    }


    /**
     * Runs whether or not Sonic is enabled; any exception is swallowed and leaves both Sonic
     * fields null, which makes loadUrl use the plain path.
     */
    private void initVasSonic(String url) {
        try {
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            sessionConfigBuilder.setSupportLocalServer(true);
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            if (sonicSession != null) {
                sonicSession.bindClient(sonicSessionClient = new InkeVasSonicSessionClientImpl());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Chooses the loading path. Example: a URL ending in "?iksonic=1" with isVasSonicControl true
     * and a Sonic client takes the Sonic path; "iksonic=0", a missing parameter or the flag false
     * calls webView.loadUrl. An empty URL loads nothing.
     */
    private void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String iksonic = uri.getQueryParameter("iksonic");

        if (sonicSessionClient != null && !StringUtils.isEmpty(iksonic) && iksonic.equals("1")
                && isVasSonicControl) {
            // In the Sonic path the page is not passed to loadUrl here; the session client is
            // bound to the web view and told it is ready.
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        } else {
            webView.loadUrl(url);
        }

    }

    /**
     * Dismisses only while showing; Throwable is caught because dismiss destroys the web view and
     * releases the shared handlers.
     */
    private void defaultJsClose() {
        try {
            if (this.isShowing()) {
                dismiss();
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Handlers are registered on the InKeH5Service singleton by name. JSClose and JSClosePage each
     * have their own try block, but the remaining four share one, so an InKeJsException from one
     * of them skips the registrations after it. The key listener is set after all of them.
     */
    private void registerHandler() {
        InKeH5Service service = InKeService.getInstance().getInKeH5Service();
        try {
            service.registerH5Handler("JSClose", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    // A JSClose listener, when set, replaces the default dismiss entirely.
                    if (mOnJSCloseCalled != null) {
                        mOnJSCloseCalled.onJsCloseCalled(InKeH5Dialog.this);
                    } else {
                        defaultJsClose();
                    }
                }
            });
        } catch (InKeJsException e) {
            e.printStackTrace();
        }
        try {
            service.registerH5Handler("JSClosePage", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    if (mOnJSCloseCalled != null) {
                        mOnJSCloseCalled.onJsCloseCalled(InKeH5Dialog.this);
                    } else {
                        defaultJsClose();
                    }
                }
            });
        } catch (InKeJsException e) {
            e.printStackTrace();
        }
        try {
            service.registerH5Handler("JSNavSetTitle", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // Expects a JSONObject with a "title" string; a wrong payload type or
                        // missing key is only logged.
                        JSONObject obj = (JSONObject) object;
                        String title = obj.getString("title");
                        updateTitle(title);
                    } catch (Throwable t) {
                        Log.e(TAG, "", t);
                    }

                }
            });

            // 设置JS左侧文案
            service.registerH5Handler("JSNavLeftAttribute", new InKeH5Service.InKeJsNativeRespCallback() {
                // Every field has its own try block, so a missing key (getBoolean and getString
                // throw) skips only that field. "hidden" is applied before "title" and "color",
                // which take effect only while the text label is visible. Example:
                // {"hidden":false,"title":"Back"} hides the icon, shows the label and sets its
                // text.
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject obj = null;
                    try {
                        obj = (JSONObject) data;
                    } catch (Throwable t) {
                        Log.e(TAG, "", t);
                        return;
                    }
                    try {
                        // leftClick decides whether a tap on back or back_tv is forwarded to the
                        // page as NativeNavLeftClick or handled as onBackPressed.
                        boolean enable = obj.getBoolean("enable");
                        if (enable) {
                            leftClick = true;
                        } else {
                            leftClick = false;
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        boolean hidden = obj.getBoolean("hidden");
                        if (hidden) {
                            back.setVisibility(View.GONE);
                            mBackTv.setVisibility(View.GONE);
                        } else {
                            back.setVisibility(View.GONE);     // 永远隐藏
                            mBackTv.setVisibility(View.VISIBLE);
                        }


                    } catch (Throwable t) {
                    }
                    try {
                        String title = obj.getString("title");
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            mBackTv.setText(title);
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        String color = obj.getString("color");
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            mBackTv.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        // Stored and sent back to the page as the "type" of NativeNavLeftClick.
                        String type = obj.getString("type");
                        leftType = type;
                    } catch (Throwable t) {
                    }
                    try {
                        String iconUrl = obj.getString("iconUrl");
                        // The icon is loaded only while the back button is visible; this handler
                        // itself only ever sets it to GONE.
                        if (back.getVisibility() == View.VISIBLE) {
                            ImageLoader imageLoader = new ImageLoader(getContext());
                            imageLoader.loadImage(iconUrl, back);
                        }
                    } catch (Throwable t) {
                    }
                }
            });

            // 设置JS右侧导航栏
            service.registerH5Handler("JSNavRightAttribute", new InKeH5Service.InKeJsNativeRespCallback() {
                // Same per-field pattern as the left side, with one difference: "hidden":false
                // shows only the text, and rightBtn becomes visible only when a non-empty
                // "iconUrl" arrives.
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject obj = null;
                    try {
                        obj = (JSONObject) data;
                    } catch (Throwable t) {
                        Log.e(TAG, "", t);
                        return;
                    }
                    try {
                        // rightClick gates onClick: without it, taps on the right button or text
                        // do nothing.
                        boolean enable = obj.getBoolean("enable");
                        if (enable) {
                            rightClick = true;
                        } else {
                            rightClick = false;
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        boolean hidden = obj.getBoolean("hidden");
                        if (hidden) {
                            rightBtn.setVisibility(View.GONE);
                            right_txt.setVisibility(View.GONE);
                        } else {
                            right_txt.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        String title = obj.getString("title");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setText(title);
                            // showRightTipOnce keeps a preference flag, so the tip appears at most
                            // once across all dialogs on the device's app data.
                            if (!TextUtils.isEmpty(rightTip)) {
                                showRightTipOnce(rightTip);
                            }
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        String color = obj.getString("color");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable t) {
                    }
                    try {
                        String type = obj.getString("type");
                        rightType = type;
                    } catch (Throwable t) {
                    }
                    try {
                        String iconUrl = obj.getString("iconUrl");
                        if (!TextUtils.isEmpty(iconUrl)) {
                            rightBtn.setVisibility(View.VISIBLE);
                            ImageLoader imageLoader = new ImageLoader(getContext());
                            imageLoader.loadImage(iconUrl, rightBtn);
                        }
                    } catch (Throwable t) {
                    }
                }
            });

            // Applies only without a title bar. "whr" sets the height to screen width times the
            // ratio, and "h" (dp) sets it afterwards, so "h" wins when both are present. Example:
            // width 1080 and whr 0.8 give 864, plus a 120px close-button margin gives 984. Unlike
            // initWindow, this uses getSize with no content-height limit.
            service.registerH5Handler("JSResizeHeight", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    if (!showTitleBar) {
                        final Point screen2 = new Point();
                        WindowManager wm2 = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm2.getDefaultDisplay();
                        display.getSize(screen2);

                        //初始化window参数
                        Window window = getWindow();
                        WindowManager.LayoutParams windowParams = window.getAttributes();
                        try {
                            JSONObject json = (JSONObject) object;
                            double whr = json.getDouble("whr");
                            int height = (int) (screen2.x * whr);
                            if (showCloseBtn) {
                                expandHeight = DensityUtil.dp2px(GlobalContext.getAppContext(), 40);
                                height += expandHeight;
                            }
                            windowParams.height = (height > 0 && height < screen2.y) ? height : screen2.y;
                        } catch (Throwable e) {
                            AppLog.debug("", e);
                        }
                        try {
                            JSONObject json = (JSONObject) object;
                            int height = json.getInt("h");
                            height = DensityUtil.dp2px(GlobalContext.getAppContext(), height);
                            if (showCloseBtn) {
                                expandHeight = DensityUtil.dp2px(GlobalContext.getAppContext(), 40);
                                height += expandHeight;
                            }
                            windowParams.height = (height > 0 && height < screen2.y) ? height : screen2.y;
                        } catch (Throwable e) {
                            AppLog.debug("", e);
                        }
                        // Width and bottom gravity are applied even when neither key parsed,
                        // leaving the height unchanged.
                        windowParams.width = screen2.x;
                        window.setGravity(Gravity.BOTTOM);
                        window.setAttributes(windowParams);
                    }
                }
            });
        } catch (InKeJsException e) {
            e.printStackTrace();
        }

        // 设置点击返回键的功能
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (showConfirmDialog && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0 && mIKDialogOnTouchType != null) {
                    mIKDialogOnTouchType.onTouchType(1);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (mIKDialogOnTouchType != null) {
                        mIKDialogOnTouchType.onTouchType(1);
                    }
                    if (mOnBackPressedListener == null && isShowing()) {
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dialog calls this only for touches that no view consumed. In confirm mode an outside
     * ACTION_DOWN is reported and every outside event is consumed before super can cancel;
     * otherwise each outside event of any action is reported and super then applies the usual
     * cancel-on-outside rule.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showConfirmDialog && isOutOfBounds(getContext(), event)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mIKDialogOnTouchType != null) {
                    mIKDialogOnTouchType.onTouchType(OUT_DISMISS);
                }
            }
            return true;
        } else if (isOutOfBounds(getContext(), event)) {
            if (mIKDialogOnTouchType != null) {
                mIKDialogOnTouchType.onTouchType(OUT_DISMISS);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setShowConfirmDialog(boolean showConfirmDialog) {
        this.showConfirmDialog = showConfirmDialog;
    }

    /**
     * 判断触摸点是否在dialog窗口之外
     */
    public boolean isOutOfBounds(Context context, MotionEvent event) {
        final Window window = getWindow();
        if (window == null) {
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Set by the JSNav attribute handlers and read in onClick; the type strings stay null until
     * the page sends one.
     */
    private boolean leftClick;
    private boolean rightClick;
    private String leftType;
    private String rightType;

    /**
     * Builds the payload by concatenating the type without quotes. A type such as share yields
     * {'type':share}, which the lenient org.json parser reads as the string "share"; a null type
     * yields {'type':null}. Parse or call failures are logged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.back_tv) {
            if (leftClick) {
                try {
                    webViewClient.callHandler("NativeNavLeftClick",
                            new JSONObject("{'type':" + leftType + "}"),
                            new InKeH5Service.InKeJsResponseCallback() {
                                @Override
                                public void callback(Object data) {

                                }
                            });
                } catch (Throwable t) {
                    Log.e(TAG, "", t);
                }
            } else {
                onBackPressed();
            }
        }
        if (id == R.id.rbtn || id == R.id.right_txt) {
            if (rightClick) {
                try {
                    webViewClient.callHandler("NativeNavRightClick",
                            new JSONObject("{'type':" + rightType + "}"),
                            new InKeH5Service.InKeJsResponseCallback() {
                                @Override
                                public void callback(Object data) {

                                }
                            });
                } catch (Throwable t) {
                    Log.e(TAG, "", t);
                }
                // A right-side click forwarded to the page also hides the one-time tip if it is
                // still showing.
                if (tip_container != null && tip_container.getVisibility() == View.VISIBLE) {
                    tip_container.setVisibility(View.GONE);
                }
            }

        }

        // All three close buttons share one path: a registered close listener replaces the default
        // dismiss.
        if (id == R.id.close || id == R.id.close_full || id == R.id.hq_close) {
            if (mOnCloseBtnClickListener != null) {
                mOnCloseBtnClickListener.onCloseBtnClick(this);
            } else {
                dismiss();
            }
        }

    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * The back listener takes precedence over everything. Otherwise the web view's history is used
     * first, and only when it has no earlier page does Dialog's default back handling run, which
     * cancels the dialog when it is cancelable.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed.......");
        try {
            if (mOnBackPressedListener != null) {
                mOnBackPressedListener.onBackPressed(this);
            } else {


                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key is always consumed here: the listener is called, or the dialog is dismissed
     * without stepping back in the web view's history. This runs only when the key listener
     * returned false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            if (mOnBackPressedListener != null) {
                mOnBackPressedListener.onBackPressed(this);
            } else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The callback methods only post messages; InKeH5Handler applies them to the views on the
     * thread whose looper it was created on.
     */
    @Override
    public void onHideLoading() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.HIDE_LOADING);
        }
    }

    @Override
    public void onStartLoading() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.SHOW_LOADING);
        }
    }

    @Override
    public void onTitleChange(String title) {
        // Empty titles are dropped before posting, so a blank page title never clears the existing
        // one.
        if (mInKeH5Handler != null && !TextUtils.isEmpty(title)) {
            Message msg = new Message();
            msg.what = InKeH5Handler.UPDATE_TITLE;

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            msg.setData(bundle);

            mInKeH5Handler.sendMessage(msg);
        }
    }

    @Override
    public void onFinish() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.FINISH);
        }
    }

    /**
     * The window closes first; teardown follows, and its failures are only logged. The dismiss
     * listener runs after the web view is destroyed and before webViewClient is cleared.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        try {
            // 移除handler监听，防止出现内存泄漏和空异常
            if (mInKeH5Handler != null) {
                // Passing null removes every queued message and callback, so a pending title,
                // loading or FINISH message cannot touch destroyed views.
                mInKeH5Handler.removeCallbacksAndMessages(null);
            }

            if (webView != null) {
                // 移除webview，防止内存泄露
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearHistory();
                webView.clearMatches();
                webView.clearView();
                webView.clearCache(true);
                webView.onPause();
                webView.removeAllViews();

                webView.destroy();
            }

            // Releases the web client given to the manager in initData and every handler
            // registered through it.
            InKeJsApiManager.getInstance().releaseDialogWebviewClient();
            InKeJsApiManager.getInstance().releaseAllHandlers();

            if (mDismissListener != null) {
                mDismissListener.onDialogDismissListener();
            }

            if (webViewClient != null) {
                webViewClient = null;
            }
        } catch (Throwable t) {
            Log.e(TAG, "", t);
        }
    }

    /**
     * Posted like the other callbacks; InKeH5Handler routes the progress value to updateProgress.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        Message msg = new Message();
        msg.what = InKeH5Handler.UPDATE_PROGRESS;

        Bundle bundle = new Bundle();
        bundle.putInt("newProgress", newProgress);
        msg.setData(bundle);

        mInKeH5Handler.sendMessage(msg);
    }

    @Override
    public void onShowCloseBtn() {

    }

    @Override
    public void onInitTitlebar() {

    }

    /**
     * Uses the "dialogTip" preferences file. The first call finds needToast at its default true,
     * shows the tip, schedules hiding after 5000 ms and writes false synchronously with commit;
     * every later call returns immediately, even from another dialog.
     */
    public void showRightTipOnce(String tip) {
        try {
            SharedPreferences sp = this.getContext().getSharedPreferences("dialogTip", Context.MODE_PRIVATE);
            boolean flag = sp.getBoolean("needToast", Boolean.TRUE);
            if (!flag) {
                return;
            }
            tip_container.setVisibility(View.VISIBLE);

            tip_container.setVisibility(View.VISIBLE);
            tip_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tip_container.setVisibility(View.GONE);
                }
            }, 5000);
            sp.edit().putBoolean("needToast", false).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        if (loading_progress != null)
            loading_progress.setVisibility(View.GONE);
    }

    private void showLoading() {
        if (loading_progress != null)
            loading_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Empty titles are ignored, so the title view keeps its previous text and visibility.
     */
    private void updateTitle(String title) {
        if (txt_title == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        }
    }

    private void updateProgress(int newProgress) {
    }

    private void showCloseBtn() {

    }

    public RelativeLayout getTitlebar() {
        return titlebar;
    }

    public CornerRelativeLayout getDialog_webview_container() {
        return dialog_webview_container;
    }

    /**
     * The Sonic session is destroyed when the window detaches and set to null, so a second detach
     * skips it.
     */
    @Override
    public void onDetachedFromWindow() {
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Performs the delayed show for dialogs built with the two-argument constructor and
     * isDelayShow set. It shows only while the owner activity is not finishing and, on API 17 and
     * later, not destroyed, because showing a dialog on a dead activity's window fails.
     */
    @Override
    public void onPageFinished() {
        if (mParams != null && mParams.isDelayShow()) {
            Activity activity = this.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        show();
                    }
                } else {
                    show();
                }
            }
        }
    }
}
