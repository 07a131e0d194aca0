/*
 * Hosts a web page in a full-screen activity with a native title bar, a progress bar and
 * swipe-back from the left edge. openLink packs the parameters into an intent. onCreate builds the
 * views, then setData reads the parameters, may prepare a Sonic session, registers JavaScript
 * bridge handlers through which the page sets the title and configures the left and right bar
 * buttons, and loads the URL. Page events come in through the InKeH5Callback methods and are
 * queued on InKeH5Handler, which applies them to the views. finish tears down the web view and
 * releases the bridge handlers, and onDestroy ends the Sonic session and pops a page stack reached
 * by reflection.
 */
package com.quavatro.ingkee.h5container.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.base.utils.f.a_2;
import com.quavatro.ingkee.h5container.R;
import com.quavatro.ingkee.h5container.api.InKeH5ActivityParams;
import com.quavatro.ingkee.h5container.api.InKeH5Params;
import com.quavatro.ingkee.h5container.api.InKeH5Service;
import com.quavatro.ingkee.h5container.api.InKeJsException;
import com.quavatro.ingkee.h5container.api.InKeService;
import com.quavatro.ingkee.h5container.impl.InKeH5ChromeClient;
import com.quavatro.ingkee.h5container.impl.InKeJsApiManager;
import com.quavatro.ingkee.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.ingkee.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.ingkee.h5container.impl.WVJBWebViewClient;
import com.quavatro.ingkee.h5container.ui.widget.SwipeBackActivityBase;
import com.quavatro.ingkee.h5container.ui.widget.SwipeBackActivityHelper;
import com.quavatro.ingkee.h5container.ui.widget.SwipeBackLayout;
import com.quavatro.ingkee.h5container.utils.ImageLoader;
import com.quavatro.ingkee.h5container.utils.Utils;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * h5 container
 */
public class InKeH5Activity extends Activity implements View.OnClickListener, InKeH5Callback, SwipeBackActivityBase {

    /**
     * TAG
     */
    private static final String TAG = InKeH5Activity.class.getSimpleName();

    /**
     * 数据
     */
    private String mTitle;
    /**
     * Comes from the launch parameters and is loaded once by setData through loadUrl.
     */
    private String mUrl;

    /**
     * The left controls are this icon and mBackTv. Both go to onClick's left branch, and
     * JSNavLeftAttribute sets their visibility, text, color and icon.
     */
    private ImageButton back;
    private TextView mBackTv;

    /**
     * Set only through updateTitle, which ignores null or empty titles.
     */
    private TextView txt_title;
    /**
     * The right controls are right_txt and rightBtn. Both go to onClick's right branch, which does
     * nothing unless the page enabled rightClick.
     */
    private TextView right_txt;
    private ImageButton rightBtn;

    /**
     * Created first in onCreate, before setContentView. getSwipeBackLayout and findViewById both
     * depend on it.
     */
    private SwipeBackActivityHelper mHelper;

    private InKeWebView webView;
    /**
     * Hidden before each load; tapping it reloads the current page.
     */
    private View loading_nocontent;
    /**
     * Its max is set to 10000 in initView to match the scaling done in updateProgress.
     */
    private ProgressBar loading_progress;

    // 事件Handler
    private InKeH5Handler mInKeH5Handler = new InKeH5Handler(this);

    /**
     * 跳转到Web视图
     *
     * @param param 容器参数
     */
    public static void openLink(Context context, InKeH5Params param) {
        Intent intent = new Intent(context, InKeH5Activity.class);
        Bundle bundle = new Bundle();
        // Stored under the key setData reads back. putSerializable requires the parameters to be
        // Serializable.
        bundle.putSerializable("WEBKIT_PARAMS", param);
        intent.putExtras(bundle);

        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // This timestamp rides on the intent that setData later gives to the sonic JavaScript
        // interface, together with loadUrlTime.
        intent.putExtra("clickTime", System.currentTimeMillis());

        context.startActivity(intent);
    }

    /**
     * jscallback method
     */
    private WVJBWebViewClient webViewClient;
    /**
     * Set from the "enable" key of JSNavLeftAttribute. When true, left taps are sent to the page
     * instead of acting as back.
     */
    private boolean leftClick;
    /**
     * Set from the "enable" key of JSNavRightAttribute. Right taps do nothing unless it is true.
     */
    private boolean rightClick;
    /**
     * Page-supplied "type" strings, echoed back unchanged inside the JSON that onClick sends to
     * the page.
     */
    private String leftType;
    private String rightType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        setProgressBarVisibility(false);
        setContentView(R.layout.activity_main_web);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        // Order matters here. initSwipeBackLayout reads the helper's layout, and initView binds
        // the views that setData then uses. pushPageStack still runs even if setData has already
        // called finish because of missing parameters.
        initSwipeBackLayout();
        initView();
        setData();
        pushPageStack();
    }

    /**
     * Looks up a singleton class by name at runtime, calls its static getInstance, then calls
     * push(Object) with this activity. Any failure, including a missing class or method, is only
     * logged.
     */
    private void pushPageStack() {
        try {
            Class<?> clz = Class.forName("com.quavatro.ingkee.mechanism.a.a");
            Method pushMethod = clz.getMethod("getInstance");
            Object instance = pushMethod.invoke(null);
            Method push = clz.getMethod("push", Object.class);
            push.invoke(instance, this);
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Mirrors pushPageStack by calling pop(Object) with this activity. onDestroy calls it after
     * super.onDestroy.
     */
    private void popPageStack() {
        try {
            Class<?> clz = Class.forName("com.quavatro.ingkee.mechanism.a.a");
            Method pushMethod = clz.getMethod("getInstance");
            Object instance = pushMethod.invoke(null);
            Method push = clz.getMethod("pop", Object.class);
            push.invoke(instance, this);
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back through the web view's history first. Only when no history is left does the
        // activity handle back itself, which by default finishes it. Any exception is printed and
        // the press is dropped.
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key through onBackPressed and consumes it, so the default key handling
        // never runs on top of it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // With leftClick set, a left tap goes to the page's NativeNavLeftClick handler; otherwise
        // it acts as back. The page's reply is ignored.
        if (id == R.id.back || id == R.id.back_tv) {
            if (leftClick) {
                try {
                    // The JSON text is built by concatenation, relying on the lenient org.json
                    // parser. For example, leftType "close" gives {'type':close}, which parses
                    // with type = "close", and a null leftType gives type = JSONObject.NULL. A
                    // parse or call failure is only logged.
                    webViewClient.callHandler("NativeNavLeftClick", new JSONObject("{'type':" + leftType + "}"), new InKeH5Service.InKeJsResponseCallback() {
                        @Override
                        public void callback(Object data) {
                        }
                    });
                } catch (Throwable e) {
                    Log.e(TAG, "", e);
                }
            } else {
                onBackPressed();
            }
        }

        // This is a separate if rather than an else, but the ids differ, so one tap can match only
        // one branch.
        if (id == R.id.rbtn || id == R.id.right_txt) {
            if (rightClick) {
                try {
                    webViewClient.callHandler("NativeNavRightClick", new JSONObject("{'type':" + rightType + "}"), new InKeH5Service.InKeJsResponseCallback() {
                        @Override
                        public void callback(Object data) {
                        }
                    });
                } catch (Throwable e) {
                    Log.e(TAG, "", e);
                }
            }
        }

        if (id == R.id.loading_nocontent) {
            if (webView != null) {
                // getOriginalUrl gives the current page's URL as first requested, before any
                // redirects.
                webView.loadUrl(webView.getOriginalUrl());
            }
        }
    }

    /**
     * 初始化滑动返回控件
     */
    private void initSwipeBackLayout() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // left edge
        swipeBackLayout.setEdgeTrackingEnabled(1);
        // Lets a swipe start anywhere in roughly the left half of the screen. For example, a 1080
        // px wide display gives 1080 / 2 - 10 = 530 px.
        int maxWidth = (dm.widthPixels / 2) - 10;
        swipeBackLayout.setEdgeSize(maxWidth);
        Window window = this.getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                // Keeps the display from sleeping while this activity's window is shown.
                view.setKeepScreenOn(true);
            }
        }
    }

    /**
     * 初始化WebView
     */
    private void initView() {
        loading_progress = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        // WebView reports progress from 0 to 100, and updateProgress multiplies it by 100 to fit
        // this max.
        loading_progress.setMax(10000);
        loading_nocontent = findViewById(R.id.loading_nocontent);
        loading_nocontent.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.title);
        // Starts empty so no stale text shows before the parameters or the page supply a title.
        txt_title.setText("");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        mBackTv = (TextView) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);

        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setOnClickListener(this);

        rightBtn = (ImageButton) findViewById(R.id.rbtn);
        rightBtn.setOnClickListener(this);

        // The layout's webview element must be an InKeWebView or this cast throws.
        webView = (InKeWebView) findViewById(R.id.webview);
    }

    private void setData() {
        Intent in = getIntent();
        // Without extras or parameters there is nothing to load, so the activity finishes.
        // onCreate's last step, pushPageStack, still runs after this.
        if (in == null || in.getExtras() == null) {
            finish();
            return;
        }
        InKeH5ActivityParams params = (InKeH5ActivityParams) in.getSerializableExtra("WEBKIT_PARAMS");
        if (params == null) {
            finish();
            return;
        }
        mTitle = params.getTitle();
        mUrl = params.getUrl();
        isVasSonicControl = params.isVasSonicControl();
        // This must run before the web view client below, which receives sonicSession, and before
        // addJavascriptInterface, which receives sonicSessionClient. Both fields stay null if no
        // session is created.
        initVasSonic(mUrl);
        updateTitle(mTitle);

        webView.clearView();
        webView.clearHistory();
        webView.removeAllViews();

        // The client is created only once per activity. Its default handler answers any untargeted
        // page message with a fixed string.
        if (webViewClient == null) {
            webViewClient = new WVJBWebViewClient(webView, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {

                    callback.callback("Native Received From Js!");
                }

            }, this, sonicSession);
            webViewClient.enableLogging();
        }
        InKeH5Service service = InKeService.getInstance().getInKeH5Service();

        try {
            // JSClose finishes the activity without answering the page. If registration throws
            // InKeJsException, it is printed and setup goes on.
            service.registerH5Handler("JSClose", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        finish();
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (InKeJsException e) {
            e.printStackTrace();
        }

        try {
            // These three registrations share one try block, so an exception from an earlier one
            // skips the later ones.
            service.registerH5Handler("JSNavSetTitle", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // Expects a JSONObject with a string "title". A wrong type or a missing
                        // key is logged, and an empty title leaves the bar unchanged.
                        JSONObject data = (JSONObject) object;
                        String title = data.getString("title");
                        updateTitle(title);
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                    }
                }

            });

            service.registerH5Handler("JSNavLeftAttribute", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {

                    // Each key below is read in its own try, so an absent or malformed key leaves
                    // only that aspect unchanged. "hidden" is applied first because the title,
                    // color and icon steps only touch visible controls. For example,
                    // {"hidden":true,"title":"Back"} hides both controls and drops the title.
                    JSONObject obj;

                    try {
                        // A payload of another type aborts the whole update. A null payload passes
                        // the cast, but every later read throws and is swallowed, so nothing
                        // changes.
                        obj = (JSONObject) data;
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                        return;
                    }

                    try {
                        // The org.json getBoolean also accepts the strings "true" and "false". A
                        // missing key keeps the previous leftClick.
                        Boolean enable = obj.getBoolean("enable");
                        if (enable)
                            leftClick = true;
                        else
                            leftClick = false;
                    } catch (Throwable e) {
                    }

                    try {
                        Boolean hidden = obj.getBoolean("hidden");
                        if (hidden) {
                            back.setVisibility(View.GONE);
                            mBackTv.setVisibility(View.GONE);
                        } else {
                            back.setVisibility(View.VISIBLE);
                            mBackTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        String title = obj.getString("title");
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            mBackTv.setText(title);
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        String color = obj.getString("color");
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Any
                            // other string throws and the color stays as it was.
                            mBackTv.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        String type = obj.getString("type");
                        leftType = type;
                    } catch (Throwable e) {
                    }

                    try {
                        // The icon is loaded only while the back icon is visible, with a new
                        // ImageLoader for each message.
                        String iconUrl = obj.getString("iconUrl");
                        if (back.getVisibility() == View.VISIBLE) {
                            ImageLoader imageLoader = new ImageLoader(InKeH5Activity.this);
                            imageLoader.loadImage(iconUrl, back);
                        }
                    } catch (Throwable e) {
                    }
                }
            });

            service.registerH5Handler("JSNavRightAttribute", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {

                    JSONObject obj;

                    try {
                        obj = (JSONObject) data;
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                        return;
                    }

                    // Same key-by-key handling as the left handler, with different visibility
                    // rules for the right side.
                    try {
                        Boolean enable = obj.getBoolean("enable");

                        if (enable)
                            rightClick = true;
                        else
                            rightClick = false;

                    } catch (Throwable e) {
                    }

                    try {
                        Boolean hidden = obj.getBoolean("hidden");
                        // "hidden":true hides both right controls, but "hidden":false shows only
                        // right_txt. rightBtn becomes visible only through a non-empty iconUrl
                        // below.
                        if (hidden) {
                            rightBtn.setVisibility(View.GONE);
                            right_txt.setVisibility(View.GONE);
                        } else
                            right_txt.setVisibility(View.VISIBLE);
                    } catch (Throwable e) {
                    }

                    try {
                        String title = obj.getString("title");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setText(title);
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        String color = obj.getString("color");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        String type = obj.getString("type");
                        rightType = type;
                    } catch (Throwable e) {
                    }

                    try {
                        String iconUrl = obj.getString("iconUrl");

                        // This shows rightBtn whatever "hidden" said earlier, so
                        // {"hidden":true,"iconUrl":"x"} ends with the icon visible and the text
                        // hidden.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            rightBtn.setVisibility(View.VISIBLE);
                            ImageLoader imageLoader = new ImageLoader(InKeH5Activity.this);
                            imageLoader.loadImage(iconUrl, rightBtn);
                        }

                    } catch (Throwable e) {
                    }

                }
            });
        } catch (InKeJsException e) {
            e.printStackTrace();
        }

        // Gives the bridge client to InKeJsApiManager, and finish later releases it through
        // releaseActivityWebviewClient and releaseAllHandlers.
        InKeJsApiManager.getInstance().activityRegisterH5Handler(webViewClient);

        webView.setWebViewClient(webViewClient);
        // JavaScript must be on for the bridge handlers and the sonic interface to work.
        webView.getSettings().setJavaScriptEnabled(true);

        InKeWebView webView = this.webView;
        InKeH5ChromeClient chromeClient = new InKeH5ChromeClient(this, this);
        webView.setWebChromeClient(chromeClient);
        // The same chrome client is passed to VdsAgent, and it reports page events back through
        // this activity's InKeH5Callback methods.
        VdsAgent.setWebChromeClient((WebView) webView, chromeClient);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Records when loading starts on the same intent that carries clickTime. The intent goes
        // to the interface the page reaches under the name "sonic".
        in.putExtra("loadUrlTime", System.currentTimeMillis());
        webView.addJavascriptInterface(new InkeSonicJavaScriptInterface(sonicSessionClient, in), "sonic");
        loading_nocontent.setVisibility(View.GONE);
        loadUrl(mUrl);
        // A value of 0 is fully transparent, so the window behind shows until the page paints.
        webView.setBackgroundColor(0);
    }

    private SonicSession sonicSession;
    private InkeVasSonicSessionClientImpl sonicSessionClient;
    private boolean isVasSonicControl = false;

    /**
     * Builds a Sonic session for the URL with local server support enabled. When a session is
     * created, a new client is bound to it. Exceptions are swallowed, so the session and client
     * fields may stay null.
     */
    private void initVasSonic(String url) {
        try {
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            sessionConfigBuilder.setSupportLocalServer(true);
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            if (null != sonicSession) {
                sonicSessionClient = new InkeVasSonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }
        } catch (Exception e) {
        }
    }

    private void loadUrl(String url) {
        String iksonic = Uri.parse(url).getQueryParameter("iksonic");
        // Takes the Sonic path only when a Sonic client exists, the URL's iksonic query parameter
        // equals "1", and the launch parameters enabled Sonic control. For example, "…?iksonic=1"
        // with control on binds the client and signals ready. "…?iksonic=0", or no such parameter,
        // loads the URL directly.
        if (sonicSessionClient != null && !a_2.a((CharSequence) iksonic) && iksonic.equals("1") && isVasSonicControl) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition has to follow finish to replace the exit animation.
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);

        // Teardown happens here, not in onDestroy, so the web view and bridge handlers are
        // released as soon as the activity starts closing.
        clearWebView();
        InKeJsApiManager.getInstance().releaseActivityWebviewClient();
        InKeJsApiManager.getInstance().releaseAllHandlers();
    }

    @Override
    protected void onDestroy() {
        // Destroys the Sonic session and nulls the field before the activity is torn down.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();

        popPageStack();
    }

    private void clearWebView() {
        try {
            if (mInKeH5Handler != null) {
                // Pending messages are dropped first, so no queued title or progress update
                // reaches the web view after it is destroyed. Any exception during cleanup is only
                // logged.
                mInKeH5Handler.removeCallbacksAndMessages(null);
            }
            if (webView != null) {
                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearFormData();
                webView.clearHistory();
                webView.clearMatches();
                webView.clearSslPreferences();
                webView.clearView();
                webView.clearCache(true);
                webView.onPause();
                webView.destroy();
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void onHideLoading() {
        // The handler was created with the activity, on the main thread, so these callbacks can be
        // called from any thread while their view work runs on the main thread.
        if (mInKeH5Handler != null)
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.HIDE_LOADING);
    }

    @Override
    public void onInitTitlebar() {
    }

    @Override
    public void onStartLoading() {
        if (mInKeH5Handler != null)
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.SHOW_LOADING);
    }

    @Override
    public void onTitleChange(String title) {
        // Empty titles are dropped here before any message is sent, and updateTitle drops them
        // again.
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
        if (mInKeH5Handler != null)
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.FINISH);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Unlike the other callbacks, this one does not check the handler for null; the field is
        // only ever assigned when it is declared.
        Message msg = new Message();
        msg.what = InKeH5Handler.UPDATE_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putInt("newProgress", newProgress);
        msg.setData(bundle);
        mInKeH5Handler.sendMessage(msg);
    }

    @Override
    public void onShowCloseBtn() {
        if (mInKeH5Handler != null)
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.SHOW_CLOSE_BTN);
    }

    @Override
    public void onPageFinished() {
    }

    /**
     * It is static and holds only a weak reference, so messages still in the queue cannot keep a
     * finished activity reachable. Once the activity is gone, messages are dropped.
     */
    private static class InKeH5Handler extends Handler {

        private WeakReference<InKeH5Activity> mWeakReference;

        InKeH5Handler(InKeH5Activity activity) {
            mWeakReference = new WeakReference<InKeH5Activity>(activity);
        }

        /**
         * These codes must stay distinct, since the callback methods above send them and the
         * switch below dispatches on them.
         */
        public static final int UPDATE_TITLE = 0x01;

        public static final int UPDATE_PROGRESS = 0x02;

        public static final int HIDE_LOADING = 0x03;

        public static final int SHOW_LOADING = 0x04;

        public static final int FINISH = 0x05;

        public static final int SHOW_CLOSE_BTN = 0x06;

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, any message that is still queued is ignored.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            InKeH5Activity act = mWeakReference.get();
            Bundle mBundle = null;
            switch (msg.what) {
                case UPDATE_TITLE:
                    mBundle = msg.getData();
                    if (mBundle != null) {
                        String title = mBundle.getString("title");
                        act.updateTitle(title);
                    }
                    break;
                case UPDATE_PROGRESS:
                    mBundle = msg.getData();
                    if (mBundle != null) {
                        int progress = mBundle.getInt("newProgress");
                        act.updateProgress(progress);
                    }
                    break;
                case HIDE_LOADING:
                    act.hideLoading();
                    break;
                case SHOW_LOADING:
                    act.showLoading();
                    break;
                case FINISH:
                    act.finish();
                    break;
                case SHOW_CLOSE_BTN:
                    act.showCloseBtn();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    }

    /**
     * 隐藏加载条
     */
    private void hideLoading() {
        // This and the other view helpers check for null because they can run before initView has
        // bound the views.
        if (loading_progress != null) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading_progress != null) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新标题
     *
     * @param title 标题
     */
    private void updateTitle(String title) {
        if (txt_title == null) {
            return;
        }
        // A null or empty title keeps whatever text the bar already shows.
        if (!TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        }
    }

    /**
     * 更新进度
     *
     * @param progress 页面进度
     */
    private void updateProgress(int progress) {
        if (loading_progress == null) {
            return;
        }
        // The WebView progress is scaled by 100 against a max of 10000. At 100 (100 × 100 = 10000)
        // the bar hides, and otherwise it shows; for example, 37 sets 3700.
        if (progress * 100 == loading_progress.getMax()) {
            loading_progress.setVisibility(View.GONE);
        } else {
            loading_progress.setVisibility(View.VISIBLE);
            loading_progress.setProgress(progress * 100);
        }
    }

    /**
     * 显示左上角返回键
     */
    private void showCloseBtn() {
        if (webView != null) {
            // The back label is shown only while the web view has history to go back to. This can
            // show again a label that the page hid through JSNavLeftAttribute.
            if (webView.canGoBack()) {
                if (mBackTv != null && !mBackTv.isShown())
                    mBackTv.setVisibility(View.VISIBLE);
            } else {
                if (mBackTv != null && mBackTv.isShown())
                    mBackTv.setVisibility(View.GONE);
            }

        }
    }

    //=========滑动返回======================//
    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Depends on mHelper, which is created at the start of onCreate.
        return mHelper.getSwipeBackLayout();
    }

    // 设置滑动返回是否可用
    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    //  滑动返回结束当前activity
    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent before the layout scrolls it away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so the helper sees the content view that was set
        // there.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(@IdRes int id) {
        View v = super.findViewById(id);
        // Ids not found in the content view are looked up through the helper. The null check
        // covers lookups made before onCreate creates the helper.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }
}
