/*
 * Shows and hides a small floating window for an app and tracks whether a larger remote container
 * is open. show2 stores the context, app info and create mode, then showBuoy weighs multi-window
 * state, the background check and any stored hide event to show now, keep hiding, or ask a remote
 * service for a new red notice first. Attaching and detaching the view happen later on a
 * main-looper handler through message codes 1001 and 1002. Code 1 refreshes the view, 2 redraws
 * the red dot and 3 shows a failure toast. Remote callbacks update buoyShown and needRed and post
 * these same messages, so show2 must run first because the handler and most checks need its
 * context.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;
import com.huawei.appmarket.component.buoycircle.impl.delegete.BuoyBridgeActivity;
import com.huawei.appmarket.component.buoycircle.impl.utils.PackageManagerHelper;
import com.huawei.appmarket.component.buoycircle.impl.view.FloatWindowSmallView;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManager {

    private static FloatWindowManager instance;
    /**
     * context。
     */
    protected Context context;
    /**
     * Guards the check-then-act on smallWindow in showSmallWindow and hideSmallWindow; the add and
     * remove they trigger run later on the handler without this lock.
     */
    private final Object windowLock = new Object();
    /**
     * Non-null from its creation in showSmallWindow until removeSmallWindow runs or addSmallWindow
     * fails; while it is set, no second view is created.
     */
    private FloatWindowSmallView smallWindow;
    private AppInfo appInfo;
    /**
     * small buoy layout params.
     */
    private WindowManager.LayoutParams layoutParams;
    private boolean requestShow = false;
    /**
     * Set true by a container result with retCode 0 and set false by retCode 2 or by
     * updateVisibility; autoHideTask acts only while it is true.
     */
    private boolean buoyShown = false;
    private boolean windowAdded;
    private String appId;
    private String appName;
    private String appPackage;
    /**
     * -1 means unknown and 0 means show the red dot, since updateRedDot passes 0 == needRed; it
     * returns to -1 whenever setBuoyShown runs.
     */
    private int needRed = -1;
    private Handler msgHandler;
    private BuoyShowCallback showCallback;
    private BuoyTask refreshTask;
    /**
     * Given to BuoyServiceClient in showSmallWindow; when it finishes while the container is
     * shown, updateVisibility(true) marks it not shown and refreshes the view.
     */
    private BuoyTask autoHideTask = new BuoyTask() {
        @Override
        public void finish() {
            if (FloatWindowManager.getInstance().isBuoyShown()) {
                FloatWindowManager.getInstance().updateVisibility(true);
            }
        }
    };
    /**
     * Holds 0, 1 or 2 as passed to show2; showBuoy treats 0 as clearing hide mode 1, 1 as hiding
     * by default and 2 as forcing the window to show.
     */
    private int createMode;
    /**
     * A null body is logged and dropped; any other body goes to parseRedInfo, which reads
     * isNeedRed.
     */
    private RemoteRequest.ResultCallback redInfoCallback = new RemoteRequest.ResultCallback() {
        @Override
        public void onResult(int transferCode, String resultCode) {
            if (resultCode == null) {
                Logger.e("FloatWindowManager", "getBuoyRedInfo resp is null");
                return;
            }
            Logger.i("FloatWindowManager", "getBuoyRedInfo onResult result:"
                    + transferCode + ", data:" + resultCode);
            FloatWindowManager.this.parseRedInfo(resultCode);
        }
    };

    public FloatWindowManager() {
        final FloatWindowManager self = this;
        // The task needs this instance's handler, so it is built here with a captured reference;
        // when it finishes it posts code 1 to refresh the view.
        refreshTask = new BuoyTask() {
            @Override
            public void finish() {
                Message message = new Message();
                message.what = 1;
                self.getMsgHandler().sendMessage(message);
            }
        };
    }

    static AppInfo getAppInfo(FloatWindowManager manager) {
        return manager.appInfo;
    }

    /**
     * Gives the handler a path to the private addSmallWindow.
     */
    static void addSmallWindowFromHandler(FloatWindowManager manager) {
        manager.addSmallWindow();
    }

    /**
     * Returns the shared instance.
     */
    public static FloatWindowManager getInstance() {
        synchronized (FloatWindowManager.class) {
            if (instance == null) {
                instance = new FloatWindowManager();
            }
            return instance;
        }
    }

    /**
     * Builds params for a wrap-content window anchored top-left. An Activity context from any
     * package except the one named below gets an ordinary application window. Any other context
     * gets an overlay that neither takes focus nor blocks touches outside it.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp;
        if (!"com.huawei.hwid".equals(context.getPackageName()) && context instanceof Activity) {
            lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;

        // Position comes from the saved ratios through the singleton, so context must already be
        // set.
        lp.x = getInstance().getSmallWindowX();
        lp.y = getInstance().getSmallWindowY();
        lp.setTitle("com.huawei.hms.game.circle");

        // Only when RequestDialogManager supports the context and its requirement check passes may
        // it adjust the params; windowAdded is set only here and is never cleared in this class.
        if (RequestDialogManager.getInstance().isSupported(context)
                && RequestDialogManager.getInstance()
                .checkRequirement(context, appInfo.K0$XI())) {
            RequestDialogManager.getInstance().applyLayoutParams(lp);
            windowAdded = true;
        }
        return lp;
    }

    /**
     * true if the layout params were adjusted by the request dialog manager.
     */
    public boolean isWindowAdded() {
        return windowAdded;
    }

    /**
     * 显示小浮标窗口。
     */
    protected void show2(Context curContext, AppInfo curAppInfo, int mode) {
        // init must come first: every check in showBuoy reads the context and app info it stores.
        init(curContext, curAppInfo, mode);
        showBuoy();
    }

    private void showBuoy() {
        // Recorded before any early return, so a show that is refused still counts as requested.
        setVisibleRequested(true); // be used to show buoy.
        if (context == null || appInfo == null) {
            Logger.w("FloatWindowManager", "mContext = " + context
                    + ",appInfo is null?" + (appInfo == null));
            return;
        }

        if (MultiWindowHelper.getInstance().isInMultiWindowMode()) {
            Logger.e("FloatWindowManager", "current window is on multi window state");
            return;
        }

        // When the PackageManagerHelper.K0 check is true nothing is shown, and the log reports the
        // app as being in the background.
        if (PackageManagerHelper.K0(context, appInfo.K0$XI())) {
            Logger.e("FloatWindowManager", "app in background not show buoy");
            return;
        }

        FloatWindowManager.getInstance().registerMultiWindowCallback(); // register
        // multi-window-mode callback.

        int currentHideMode = HideEventStore.getInstance().getHideMode(context,
                appInfo.XI(), appInfo.K0$XI());
        Logger.i("FloatWindowManager", "createMode:" + createMode
                + ",currentHideMode:" + currentHideMode);
        // Example: create mode 0 with stored hide mode 1 removes the event, so the hasHideEvent
        // check below fails and the window is shown.
        if (createMode == 0 && currentHideMode == 1) {
            Logger.i("FloatWindowManager", "need to show buoy, remove hide event");
            HideEventStore.getInstance().removeHideEvent(context, appInfo);
        }

        // Example: create mode 1 with no stored event saves one, which leads into the hiding
        // branch below; currentHideMode was read before this save.
        if (createMode == 1 && !HideEventStore.getInstance().hasHideEvent(context, appInfo)) {
            Logger.i("FloatWindowManager", "need to default hide buoy, save default hide event");
            HideEventStore.getInstance().saveHideEvent(context, appInfo, 1);
        }

        if (HideEventStore.getInstance().hasHideEvent(context, appInfo)) {
            // Mode 2 overrides any stored hide event: it clears the event, resets the auto-hide
            // controller and shows at once.
            if (createMode == 2) { // force show buoy
                Logger.i("FloatWindowManager", "remove hide event, force show buoy");
                HideEventStore.getInstance().removeHideEvent(context, appInfo);
                AutoHideController.getInstance().refresh();
                showSmallWindowIfAllowed();
                return;
            }
            // The auto-hide callback is installed even when the window then stays hidden, so a
            // later auto-hide event can show it again.
            getInstance().startAutoHide();
            // continue hiding the buoy unless the app was relaunched
            if (currentHideMode == 2 && !HideEventStore.getInstance().isRelaunched(context, appInfo)) {
                Logger.d("FloatWindowManager", "app not relaunch, continue hide buoy");
                return;
            }
            queryNewRedNotice();
        } else { // need to show buoy
            showSmallWindowIfAllowed();
        }
    }

    /**
     * Only hasNewRedNotice equal to 1 clears the hide event and shows the window; a null body or
     * any other value leaves it hidden, and malformed JSON is logged.
     */
    private void queryNewRedNotice() {
        BuoyServiceClient.getInstance().requestNewRedNotice(context, new RemoteRequest.ResultCallback() {
                    @Override
                    public void onResult(int transferCode, String resultCode) {
                        if (resultCode == null) {
                            return;
                        }
                        try {
                            Logger.i("FloatWindowManager",
                                    "getBuoyNewRedNotice result:" + transferCode + ", data:" + resultCode);
                            JSONObject jsonObject = new JSONObject(resultCode);
                            int hasRed = jsonObject.getInt("hasNewRedNotice");
                            if (1 == hasRed) {
                                HideEventStore.getInstance().removeHideEvent(context, appInfo);
                                AutoHideController.getInstance().refresh();
                                showSmallWindowIfAllowed();
                            }
                        } catch (JSONException e) {
                            Logger.e("FloatWindowManager", "getBuoyRed new message meet JSONException");
                        }
                    }
                },
                appName, appId, appPackage);
    }

    /**
     * show small window.
     */
    public void showSmallWindow() {
        Logger.i("FloatWindowManager", "start show small buoy window");
        ScreenUtils.refreshDisplay(context);
        // Params are built once and kept until removeSmallWindow or a hide without context clears
        // them, so repeated shows reuse the same position.
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        synchronized (windowLock) {
            // When the view already exists, a pending remove (1002) is cancelled and a refresh (1)
            // is posted instead. A hide followed quickly by a show therefore keeps the same view
            // attached.
            if (smallWindow != null) {
                Logger.i("FloatWindowManager", "small buoy window has exist, refresh visible");
                getMsgHandler().removeMessages(1002);
                Message message2 = new Message();
                message2.what = 1;
                getMsgHandler().sendMessage(message2);
                return;
            }

            // The view is only built here; message 1001 attaches it later on the main looper.
            smallWindow = new FloatWindowSmallView(context, appInfo);
            smallWindow.kM(layoutParams);
            smallWindow.kM();
            Logger.d("FloatWindowManager",
                    "add small window:" + layoutParams.x
                            + "," + layoutParams.y);
            Message message = new Message();
            message.what = 1001;
            getMsgHandler().sendMessage(message);
            // A result stored under the key finishBuoyDialog is routed to onFinishBigBuoyResult,
            // the same handling FinishBigBuoyCallback uses.
            SwitchCallbackManager.getInstance().putCallback("finishBuoyDialog",
                    new SwitchCallbackManager.SwitchResultCallback() {
                        @Override
                        public void onResult(int transferCode, String resultCode) {
                            FloatWindowManager.getInstance().onFinishBigBuoyResult(transferCode, resultCode);
                        }
                    });

            BuoyServiceClient.getInstance().setAutoHideTask(autoHideTask);
            // refreshTask posts a refresh when it finishes, while autoHideTask restores the window
            // after the container closes.
            BuoyServiceClient.getInstance().schedule(refreshTask);
        }
    }

    /**
     * Runs on the handler. Exceptions from addView are logged, and smallWindow is cleared so a
     * later show can add the view again.
     */
    private void addSmallWindow() {
        try {
            if (smallWindow != null) {
                WindowTracker.getInstance().addWindow(context);
                getWindowManager(context).addView(smallWindow, layoutParams);
                // Listeners are told of the attachment only after addView returned without
                // throwing.
                BuoyLifecycleNotifier.getInstance().notifyAttached(context, appInfo);
                Logger.i("FloatWindowManager", "end addSmallWindow");
            } else {
                Logger.e("FloatWindowManager", "smallWindow is null when add view!");
            }
        } catch (Exception e) {
            Logger.e("FloatWindowManager", "add small window exception");
            smallWindow = null;
        }
    }

    protected void hideSmallWindow() {
        Logger.i("FloatWindowManager", "start remove small buoy window");
        setVisibleRequested(false);
        // Without context or app info no remove is posted; the references are dropped here, so the
        // next show builds a new view and new params.
        if (context == null || appInfo == null) {
            Logger.w("FloatWindowManager", "mContext = " + context
                    + ",appInfo is null?" + (appInfo == null));
            smallWindow = null;
            layoutParams = null;
            return;
        }

        // A stored hide event resets the auto-hide controller before the view goes away.
        if (HideEventStore.getInstance().hasHideEvent(context, appInfo)) {
            AutoHideController.getInstance().refresh();
        }

        synchronized (windowLock) {
            if (smallWindow == null) {
                return;
            }
            // Only posts the remove; a show that runs before it is handled cancels it through
            // removeMessages(1002).
            Message message = new Message();
            message.what = 1002;
            getMsgHandler().sendMessage(message);
        }
    }

    private void removeSmallWindow() {
        try {
            if (smallWindow != null) {
                getWindowManager(context).removeView(smallWindow);
                WindowTracker.getInstance().removeWindow(context);
                Logger.i("FloatWindowManager", "end removeBuoyCircle");
            }
        } catch (Exception e) {
            Logger.w("FloatWindowManager", "remove smallWindow failed");
        } finally {
            // Cleared in finally, so a failed removeView still leaves the next show free to create
            // a fresh view and params.
            smallWindow = null;
            layoutParams = null;
        }
    }

    private WindowManager getWindowManager(Context curContext) {
        return (WindowManager) curContext
                .getSystemService(Context.WINDOW_SERVICE);
    }

    private void setVisibleRequested(boolean show) {
        Logger.d("FloatWindowManager", "setRequestShow:" + show);
        requestShow = show;
    }

    private void init(Context curContext, AppInfo curAppInfo, int mode) {
        context = curContext;
        createMode = mode;
        // The target package keeps this default only when the context's own package equals it; a
        // null or different context switches it to the other fixed name.
        String targetPackage = "com.huawei.gamebox";
        if (context != null) {
            // init resource string.
            ResourceLoader.init(context);
            if (!"com.huawei.gamebox".equals(context.getPackageName())) {
                targetPackage = "com.huawei.appmarket";
            }
        } else {
            targetPackage = "com.huawei.appmarket";
        }
        // A null curAppInfo keeps the app fields from an earlier call, so a later show can run
        // with the previous app.
        if (curAppInfo != null) {
            appName = curAppInfo.XI();
            appId = curAppInfo.K0();
            appPackage = curAppInfo.K0$XI();
            appInfo = curAppInfo;
        }

        SwitchCallbackManager.getInstance().setTargetPackage(targetPackage);
        SwitchCallbackManager.getInstance().setAppPackage(appPackage);
    }

    private void showSmallWindowIfAllowed() {
        // A supported context with no pending request shows the request dialog instead, and the
        // window is not shown in that call.
        if (RequestDialogManager.getInstance().isSupported(context)
                && RequestDialogManager.getInstance().getPendingRequest(context) == null) {
            if (context instanceof Activity) {
                RequestDialogManager.getInstance().showRequestDialog((Activity) context);
            } else {
                Intent intent = BuoyBridgeActivity.K0(context,
                        RequestDialogDelegate.class.getName());
                // A non-Activity context has no task of its own, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start the bridge activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        }

        showSmallWindow();
    }

    private void updateRedDot() {
        if (smallWindow != null) {
            // Passes true only when needRed is 0; both -1 and 1 pass false.
            smallWindow.handleMessage(0 == needRed);
        }
    }

    private void setNeedRed(int needRed) {
        this.needRed = needRed;
        updateRedDot();
    }

    /**
     * 是否已经显示小浮标窗口。
     */
    public boolean isBuoyShown() {
        return buoyShown;
    }

    /**
     * 打开gamebox的容器。
     */
    public void showGameboxBuoy(Context context, int showType) {
        BuoyServiceClient.getInstance().requestShowGamebox(context,
                new ShowGameboxBuoyCallback(), showType, appName, appId, appPackage);
        // The switch callback uses the context stored by init, not the parameter passed here.
        BuoyServiceClient.getInstance().setSwitchCallback(new BuoySwitchCallback(
                        this.context, showCallback));
    }

    /**
     * 关闭大浮标。
     */
    public void finishBigBuoy(Context context) {
        if (context == null) {
            Logger.w("FloatWindowManager", "finish big buoy, context is null");
            return;
        }

        BuoyServiceClient.getInstance().requestFinishBigBuoy(
                context, new FinishBigBuoyCallback(), appName, appId, appPackage);
    }

    /**
     * 请求服务器获取小浮标红点信息。
     */
    public void getBuoyRedInfo(Context context) {
        if (context == null) {
            Logger.w("FloatWindowManager", "get buoy red info, context is null");
            return;
        }
        PackageManagerHelper packageManagerHelper = new PackageManagerHelper(context);
        // The remote request is sent when the context is the named host package, or when
        // PackageManagerHelper.handleMessage returns at least 90000000 for the other package.
        // Otherwise needRed is set to 0, which makes updateRedDot pass true.
        if ("com.huawei.gamebox".equals(context.getPackageName())) {
            Logger.i("FloatWindowManager", "small buoy is applied in gamebox h5");
            BuoyServiceClient.getInstance()
                    .requestBuoyRedInfo(context, redInfoCallback, appName, appId, appPackage);
        } else if (packageManagerHelper.handleMessage("com.huawei.appmarket")
                >= 90000000) {
            BuoyServiceClient.getInstance().requestBuoyRedInfo(context, redInfoCallback,
                    appName, appId, appPackage);
        } else { // 版本较低，就设定默认值
            getInstance().setNeedRed(0);
        }
    }

    private void parseRedInfo(String result) {
        int isNeedRed;
        try {
            JSONObject jsonObject = new JSONObject(result);
            isNeedRed = jsonObject.getInt("isNeedRed");
            Logger.d("FloatWindowManager", "getBuoyRedInfo isNeedRed:" + isNeedRed);

            // The remote callback does not touch the view; it stores the value and posts code 2 so
            // the redraw happens on the main looper. Example: a body with isNeedRed 0 sets needRed
            // to 0, and the handler then calls handleMessage(true).
            getInstance().needRed = isNeedRed;
            Message msg = new Message();
            msg.what = 2;
            getMsgHandler().sendMessage(msg);
        } catch (JSONException e) {
            Logger.e("FloatWindowManager", "getBuoyRedInfo resp JSONException");
        } catch (IllegalArgumentException e) {
            Logger.e("FloatWindowManager", "getBuoyRedInfo resp IllegalArgumentException");
        }
    }

    /**
     * get small window x.
     */
    public int getSmallWindowX() {
        float widthRatio = BuoyPositionStore.of(context).getWidthRatio();
        // Example: a width ratio of 0.25 on a 1080-pixel-wide screen gives x 270; a ratio of 0 or
        // less falls back to ScreenUtils.getDefaultX.
        if (widthRatio > 0.0f) {
            return (int) (widthRatio * ScreenUtils.getScreenWidth(context));
        }
        return ScreenUtils.getDefaultX(context);
    }

    /**
     * get small window y.
     */
    public int getSmallWindowY() {
        float heightRatio = BuoyPositionStore.of(context).getHeightRatio();
        // Unlike x, a ratio of exactly 0 is used as given. Example: ratio 0.5 and height 2000 give
        // 1000, or 940 once a view with a 60-pixel top bar exists.
        if (heightRatio >= 0.0f) {
            int lastY = (int) (heightRatio * DisplayUtil.INSTANCE.getScreenHeight(context));
            if (null != smallWindow) {
                lastY = lastY - smallWindow.getTopBarHeight();
            }
            return lastY;
        }

        return ScreenUtils.getDefaultY(context);
    }

    /**
     * handle the result of finishing the big buoy.
     */
    public void onFinishBigBuoyResult(int transferCode, String resultCode) {
        Logger.i("FloatWindowManager", "finishBigBuoy onResult result:"
                    + transferCode + ", data:" + resultCode);
        // Only transfer code 0 with a non-empty body is parsed. retCode 0 notifies the switch
        // manager, retCode 2 posts a refresh and marks the container closed, and any other code is
        // ignored.
        if (transferCode == 0 && !TextUtils.isEmpty(resultCode)) {
            try {
                JSONObject jsonObject = new JSONObject(resultCode);
                int retCode = jsonObject.getInt("retCode");
                if (retCode == 0) {
                    SwitchCallbackManager.getInstance().notifySuccess();
                } else if (retCode == 2) {
                    Message message = new Message();
                    message.what = 1;
                    getMsgHandler().sendMessage(message);
                    buoyShown = false;
                }
            } catch (JSONException e) {
                Logger.e("FloatWindowManager", "finishBigBuoy onResult JSONException:");
            }
        }
    }

    public void startAutoHide() {
        Logger.d("FloatWindowManager", "smallWindow is auto hide");
        // When AutoHideController refuses the context, no callback is set and hidden windows stay
        // hidden. The callback first notifies detachment, then, if a hide event still exists,
        // clears it and tries to show the window. It always resets the controller.
        if (AutoHideController.getInstance().canAutoHide(context)) {
            AutoHideController.getInstance().setCallback(new AutoHideController.Callback() {
                @Override
                public void onAutoHide() {
                    BuoyLifecycleNotifier.getInstance().notifyDetached(context, appInfo);

                    if (HideEventStore.getInstance().hasHideEvent(context, appInfo)) {
                        HideEventStore.getInstance().removeHideEvent(context, appInfo);
                        FloatWindowManager.getInstance().showSmallWindowIfAllowed();
                        Logger.i("FloatWindowManager", "onReverseUp re-showBuoy success");
                    }
                    AutoHideController.getInstance().refresh();
                }
            });
        }
    }

    private void registerMultiWindowCallback() {
        if (!MultiWindowHelper.getInstance().isMultiWindowSupported()) {
            Logger.w("FloatWindowManager", "register failed, not support multi window mode");
            return;
        }
        MultiWindowHelper.getInstance().registerCallback(new MultiWindowHelper.MultiWindowCallback() {
        });
    }

    public void setCallback(BuoyShowCallback buoyShowCallback) {
        showCallback = buoyShowCallback;
    }

    public void updateVisibility(boolean visible) {
        // The flag is inverted: visible true marks the container as not shown, and needRed goes
        // back to -1 before the refresh is posted.
        setBuoyShown(!visible);
        Message message = new Message();
        message.what = 1;
        getMsgHandler().sendMessage(message);
    }

    private void setBuoyShown(boolean value) {
        buoyShown = value;
        needRed = -1;
    }

    /**
     * Built once on the context's main looper, so every message posted here is handled on the main
     * thread. Without a context, each call returns a new unsaved Handler for the calling thread.
     * The real handler is built on the first call made after a context is set.
     */
    private Handler getMsgHandler() {
        if (msgHandler != null) {
            return msgHandler;
        }
        if (context == null) {
            Logger.e("FloatWindowManager", "mContext is null, getMsgHandler failed");
            return new Handler();
        }

        msgHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logger.d("FloatWindowManager", "handleMessage:" + msg.what);

                // Code 1 refreshes an existing view and is ignored when there is none.
                if (1 == msg.what) {
                    if (smallWindow != null) {
                        smallWindow.K0();
                        smallWindow.kM();
                    }
                } else if (2 == msg.what) {
                    updateRedDot();
                } else if (3 == msg.what) {
                    Toast.makeText(context, ResourceLoader
                                    .getStringId("c_buoycircle_floatwindow_click_fail_toast"),
                            Toast.LENGTH_LONG).show();
                } else if (1001 == msg.what) {
                    // 1001 and 1002 carry the attach and detach that showSmallWindow and
                    // hideSmallWindow post.
                    addSmallWindowFromHandler(FloatWindowManager.this);
                } else if (1002 == msg.what) {
                    removeSmallWindow();
                }
            }
        };
        return msgHandler;
    }

    class FinishBigBuoyCallback implements RemoteRequest.ResultCallback {
        private FinishBigBuoyCallback() {
        }

        @Override
        public void onResult(int transferCode, String resultCode) {
            // Handled exactly like a result stored under finishBuoyDialog.
            onFinishBigBuoyResult(transferCode, resultCode);
        }
    }

    class ShowGameboxBuoyCallback implements RemoteRequest.ResultCallback {
        private ShowGameboxBuoyCallback() {
        }

        @Override
        public void onResult(int transferCode, String resultCode) {
            Logger.i("FloatWindowManager", "showGameboxBuoyWindow onResult:"
                    + transferCode + ", data:" + resultCode);
            // Listeners receive every parsed retCode before the state changes. Code 0 marks the
            // container shown, code 2 marks it closed, and both post a refresh. Unlike
            // updateVisibility, this leaves needRed unchanged.
            if (transferCode == 0 && !TextUtils.isEmpty(resultCode)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultCode);
                    int retCode = jsonObject.getInt("retCode");
                    BuoyLifecycleNotifier.getInstance()
                            .notifyResult(context, appInfo, retCode);

                    if (retCode == 0) {
                        buoyShown = true;
                        Message message = new Message();
                        message.what = 1;
                        getMsgHandler().sendMessage(message);
                    } else if (retCode == 2) {
                        buoyShown = false;
                        Message message = new Message();
                        message.what = 1;
                        getMsgHandler().sendMessage(message);
                    }
                } catch (JSONException e) {
                    Logger.e("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException");
                }
            }
            // Checked apart from the result body: transfer code 10 posts code 3 for the failure
            // toast, but only when a context is set.
            if (transferCode == 10) {
                Logger.e("FloatWindowManager", "Bind higame failed.");
                if (context != null) {
                    Message message = new Message();
                    message.what = 3;
                    getMsgHandler().sendMessage(message);
                }
            }
        }
    }
}
