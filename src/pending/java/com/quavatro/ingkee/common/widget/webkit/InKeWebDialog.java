/*
 * Shows a web page in a bottom-anchored dialog with a title, a close button and a progress bar,
 * and receives the page's web and script callbacks. The constructor inflates the layout, builds
 * the web view from the softly held context and installs the view client, chrome client and
 * download listener. setData then copies the title, download and share fields from a WebKitParam
 * and loads its URL. Web callbacks become messages for WebDialogHandler, which holds the dialog
 * weakly and applies progress, loading, close-button and dismiss changes. A download started by
 * the page is handed to an app service, and the dialog then closes.
 */
package com.quavatro.ingkee.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.base.ui.dialog.CommonDialog;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.StringUtils;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.ingkee.common.widget.webkit.bridge.model.LivePreInfoModel;
import com.quavatro.ingkee.common.widget.webkit.bridge.model.RedPocketShareModel;
import com.quavatro.ingkee.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.ingkee.common.widget.webkit.bridge.model.ShareModel;
import com.quavatro.ingkee.common.widget.webkit.bridge.model.TitlebarModel;
import com.quavatro.ingkee.common.widget.webkit.bridge.model.WXEmpowerModel;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.ingkee.mechanism.thirdpart.sinaweibo.WeiboBaseResponse;
import com.galleza.soulmatch.WeiboSsoHandler;
import com.quavatro.ingkee.mechanism.thirdpart.sinaweibo.WeiboShareApi;
import com.quavatro.ingkee.mechanism.thirdpart.sinaweibo.WeiboShareNotifier;
import com.quavatro.ingkee.mechanism.thirdpart.sinaweibo.callback.WeiboShareCallback;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class InKeWebDialog extends CommonDialog implements View.OnClickListener, WebViewCallback,
        JsBridgeCallback, WeiboShareCallback {

	private static final String TAG = InKeWebDialog.class.getSimpleName();
	
	private TextView dialog_webview_title;
	private ProgressBar loading_progress;
	private RelativeLayout dialog_webview_container;
	private InKeWebView webView;
	private InKeWebChromeClient mInKeWebChromeClient;
	/**
	 * Only a soft reference is held; if it is empty when initView runs, no web view is built and
	 * webView stays null.
	 */
	private SoftReference<Context> mSoftReferenceContext;
	/**
	 * Initialized before the constructor body runs, so it exists before any callback can post to
	 * it; the no-argument Handler binds to the looper of the constructing thread.
	 */
	private InKeWebDialog.WebDialogHandler mInKeWebHandle = new InKeWebDialog.WebDialogHandler(
			this);
	/**
	 * Used only to post the dismiss that follows a started download.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Copied from WebKitParam in setData and put into the bundle sent to the download service.
	 */
	private String downFileName;
	private boolean allowCancelDown = false;
	public String shareUrl;
	public String shareTitle;
	public String shareDesc;
	public String shareImg;

	/**
	 * Set from WebKitParam.getType(); only type 4 shows the progress bar while loading, and any
	 * other value hides it on each progress update.
	 */
	private int ViewType = 0;
	/**
	 * While false, onReceivedTitle forwards no page titles to the handler.
	 */
	private boolean isNeedChangeTitle = false;

	public static final String WX_WEBKIT = "dmwebkit";

    public InKeWebDialog(Context context) {
        super(context, R.style.RoomShareDialog);
        // Window features must be requested before setContentView, hence this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mSoftReferenceContext = new SoftReference<Context>(context);
        setContentView(R.layout.webview_dialog);
        initView();
    }


    public void initView() {

        loading_progress = (ProgressBar) this
                .findViewById(R.id.dialog_webview_progressbar);
        // Matches updateProgress, which scales the page's 0 to 100 progress by 100.
        loading_progress.setMax(10000);

		mCloseIv = (ImageView) findViewById(R.id.dialog_webview_close);
		mCloseIv.setOnClickListener(this);
		dialog_webview_title = (TextView) findViewById(R.id.dialog_webview_title);
		dialog_webview_container = (RelativeLayout) findViewById(R.id.dialog_webview_container);

		if (mSoftReferenceContext != null && mSoftReferenceContext.get() != null) {
			// The web view is created in code with the held context and fills the container.
			webView = new InKeWebView(mSoftReferenceContext.get());
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			webView.setLayoutParams(rlp);
			dialog_webview_container.addView(webView);
			initWebView();
		}
	}

	private void initWebView() {
		if (webView != null) {
			// Resets content, history and child views before the clients are attached.
			webView.clearView();
			webView.clearHistory();
			webView.removeAllViews();

			if (mSoftReferenceContext != null
					&& mSoftReferenceContext.get() != null) {
				Context context = mSoftReferenceContext.get();
				// Both clients report back to this dialog through the WebViewCallback methods
				// below.
				webView.setWebViewClient(new InKeWebViewClient(context, this, ""));
				mInKeWebChromeClient = new InKeWebChromeClient(context, this);
				webView.setWebChromeClient(mInKeWebChromeClient);
				// Also hands the same chrome client to VdsAgent.
				VdsAgent.setWebChromeClient((WebView) webView, mInKeWebChromeClient);
				webView.setDownloadListener(new AppDownloadListener());
			}
		}
	}

    @Override
    protected void initWindow(Context context) {
        // Tapping outside cancels; the height comes from a dimension resource, the width fills the
        // screen and the window sits at the bottom.
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = (int) context.getResources().getDimension(com.quavatro.ingkee.common.R.dimen.dimens_dip_270);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        // The owner activity is set only when the context really is an Activity.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.debug("onBackPressed.......");
        try {
			if (webView != null)
			{
				// Back first steps through the page's history; only when none is left does the
				// dialog handle it itself, which by default cancels it.
				if (webView.canGoBack())
				{
					webView.goBack();
					return;
				}
			}
			super.onBackPressed();
        }catch (Exception e){
        	e.printStackTrace();
		}
    }
	
	public void setData(WebKitParam webKitParam){
		if (AppConfig.DEBUG) {
			AppLog.debug("updateViewData......." + this.toString());
		}

		// A null parameter closes the dialog without loading anything.
		if (webKitParam == null) {
			this.dismiss();
			return;
		}

		if (AppConfig.DEBUG) {
			AppLog.debug("webKitParam:" + webKitParam.toString());
		}
		// The fields are copied before loadUrl because the download listener and progress updates
		// read them once the page starts loading.
		setTitle(webKitParam.getTitle());
		this.downFileName = webKitParam.getDownFileName();
		this.ViewType = webKitParam.getType();
		this.allowCancelDown = webKitParam.isDownCancelAllow();
		shareImg=webKitParam.getShare_img();
		shareTitle=webKitParam.getShare_title();
		shareDesc=webKitParam.getShare_desc();
		String url = webKitParam.getUrl();
		if (AppConfig.DEBUG) {
			AppLog.debug("loadUrl url>>" + url);
		}
		loadUrl(url);
	}
	
	public void setTitle(String title){
		if(dialog_webview_title != null){
			dialog_webview_title.setText(title);
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The back key is consumed and routed to onBackPressed, so web history navigation applies
        // to the hardware key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            onBackPressed();
            return true;  
        }  
        AppLog.debug("onKeyDown.......");
        return super.onKeyDown(keyCode, event);  
    }  

	@Override
	public void onHideLoading() {
		// These callbacks post messages instead of touching views, so view changes run on the
		// handler's thread.
		if (mInKeWebHandle != null) {
			mInKeWebHandle
					.sendEmptyMessage(InKeWebDialog.WebDialogHandler.HIDE_LOADING);
		}
	}

	@Override
	public void onStartLoading() {
		if (mInKeWebHandle != null) {
			mInKeWebHandle
					.sendEmptyMessage(InKeWebDialog.WebDialogHandler.SHOW_LOADING);
		}
	}

	@Override
	public void onLoadShareUrl(String url) {
		// Empty URLs are ignored, so any earlier share URL is kept.
		if (!StringUtils.isEmpty(url)) {
			shareUrl = url;
		}
	}

	@Override
	public void onReceivedTitle(String title) {
		if (AppConfig.DEBUG) {
			AppLog.debug("setTitle:title:" + title);
		}
		if (mInKeWebHandle != null && isNeedChangeTitle && !StringUtils.isEmpty(title)) {
			Message msg = new Message();
			msg.what = WebDialogHandler.UPDATE_TITLE;
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			msg.setData(bundle);
			mInKeWebHandle.sendMessage(msg);
		}
	}

	@Override
	public void onFinish() {
		if (mInKeWebHandle != null) {
			mInKeWebHandle
					.sendEmptyMessage(InKeWebDialog.WebDialogHandler.FINISH);
		}
	}

	@Override
	public void onProgressChanged(int newProgress) {
		Message msg = new Message();
		msg.what = InKeWebDialog.WebDialogHandler.UPDATE_PROGRESS;
		Bundle bundle = new Bundle();
		// The value travels under the key newProgress, which the handler's UPDATE_PROGRESS case
		// reads back.
		bundle.putInt("newProgress", newProgress);
		msg.setData(bundle);
		mInKeWebHandle.sendMessage(msg);

	}

	@Override
	public void onInitTitlebar() {
	}

	@Override
	public void onShowCloseBtn() {
		if (mInKeWebHandle != null) {
			mInKeWebHandle
					.sendEmptyMessage(InKeWebDialog.WebDialogHandler.SHOW_CLOSE_BTN);
		}
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the dialog reachable; messages
	 * that arrive after the dialog is collected are dropped.
	 */
	private static class WebDialogHandler extends Handler {

		public static final int UPDATE_TITLE = 1;
		public static final int UPDATE_PROGRESS = 2;
		public static final int HIDE_LOADING = 3;
		public static final int SHOW_LOADING = 4;
		public static final int FINISH = 5;
		public static final int SHOW_CLOSE_BTN = 6;

		private WeakReference<InKeWebDialog> mWeakReference;

		WebDialogHandler(InKeWebDialog activity) {
			super();
			mWeakReference = new WeakReference<InKeWebDialog>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mWeakReference == null || mWeakReference.get() == null) {
				return;
			}
			InKeWebDialog act = mWeakReference.get();
			Bundle mBundle = msg.getData();
			switch (msg.what) {
			case UPDATE_TITLE:
				if (mBundle != null) {
					String title = mBundle.getString("title");
					TextUtils.isEmpty(title);
				}
				break;
			case UPDATE_PROGRESS:
				if (mBundle != null) {
					int newProgress = mBundle.getInt("newProgress");
					// Progress values are passed to updateProgress, which decides visibility from
					// ViewType.
					act.updateProgress(newProgress);
				}
				break;
			case SHOW_LOADING:
				act.showLoading();
				break;
			case HIDE_LOADING:
				act.hideLoading();
				break;
			case FINISH:
				if (act != null) {
					act.dismiss();
				}
				break;
			case SHOW_CLOSE_BTN:
				// The close button is revealed only on a script or client request.
				if (act.mCloseIv != null) {
					act.mCloseIv.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}

	}

	private void hideLoading() {
		if (loading_progress != null) {
			loading_progress.setVisibility(View.GONE);
		}
	}

	private void showLoading() {
		if (loading_progress != null) {
			loading_progress.setVisibility(View.VISIBLE);
		}
	}

	private void updateProgress(int newProgress) {
		if (loading_progress == null) {
			return;
		}
		// For type 4 the 0 to 100 page progress maps onto the 0 to 10000 bar: 40 sets 4000 and
		// shows the bar, and 100 gives 10000, equal to the max, so the bar is hidden.
		if (ViewType == 4) {
			if (newProgress * 100 == loading_progress.getMax()) {
				loading_progress.setVisibility(View.GONE);
			} else {
				loading_progress.setVisibility(View.VISIBLE);
				loading_progress.setProgress(newProgress * 100);
			}
		} else {
			// Other types never show the bar.
			loading_progress.setVisibility(View.GONE);
		}
	}
	


	/**
	 * Puts the URL, mime type and length, along with the download name and cancel flag from
	 * setData, into a bundle, starts the app's download service by action string, and then
	 * dismisses the dialog.
	 */
	private class AppDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			if (AppConfig.DEBUG) {
				AppLog.debug("onDownloadStart>>url:" + url);
			}

			Bundle data = new Bundle();
			data.putString("url", url);
			data.putString("filename", downFileName);
			data.putString("mimetype", mimetype);
			data.putLong("contentLength", contentLength);
			data.putBoolean("downCancelAllow", allowCancelDown);

			Intent intent = new Intent();
			intent.setAction("com.duomi.apps.ad.AppDownloadService");
			// Restricting the intent to this app's package makes it acceptable to startService,
			// which the platform requires for service intents.
			intent.setPackage(GlobalContext.getAppContext().getPackageName());
			intent.putExtras(data);
			// A failure to start the service is printed and ignored, and the dialog is still
			// dismissed.
			try {
				GlobalContext.getAppContext().startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The dismiss runs on mHandler's looper thread rather than inside the listener
			// callback.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.dialog_webview_close) {
			dismiss();
		} else if (id == com.quavatro.ingkee.common.R.id.loading_nocontent) {
			if (AppConfig.DEBUG) {
				AppLog.debug("重试");
			}
			if(webView != null){
				// Retry reloads the page's original URL in place.
				webView.loadUrl(webView.getOriginalUrl());
			}
		}
	}
	
	private void loadUrl(String url){
		if (AppConfig.DEBUG) {
			AppLog.debug("loadUrl:url:" + url);
		}
		// Registers this dialog as the script bridge listener before every load so bridge calls
		// arrive here; webView must already exist.
		webView.setJsListener(this);
		webView.loadUrl(url);
	}

	private void clearWebView() {
		// Pending messages are dropped first so none act on the destroyed view; the page is then
		// blanked, cleared, paused and destroyed, and the view cannot be used again.
		if (mInKeWebHandle != null) {
			mInKeWebHandle.removeCallbacksAndMessages(null);
		}
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView.clearAnimation();
			webView.clearChildFocus(webView);
			webView.clearDisappearingChildren();
			webView.clearFocus();
			webView.clearFormData();
			webView.clearHistory();
			webView.clearMatches();
			webView.clearSslPreferences();
			webView.clearView();
			webView.onPause();
			webView.destroy();
		}
	}
	
	/************************以下方法是分享的回调方法************************/
	
	private AuthInfo mAuthInfo;
	private WeiboShareApi mWeiboShareAPI = null;
	public WeiboSsoHandler ssoHandler;
	
	@Override
	public void onResponse(WeiboBaseResponse baseResponse) {
		
	}
	
	@Override
	public void onWbShareSuccess() {
		// Share results are forwarded to WeiboShareNotifier with this dialog as the source.
		WeiboShareNotifier.notifySuccess(this);
	}

	@Override
	public void onWbShareCancel() {
		WeiboShareNotifier.notifyCancel(this);
	}

	@Override
	public void onWbShareFail() {
		WeiboShareNotifier.notifyFail(this);
	}

	private View testView;
	private ImageView mCloseIv;
	
	/************************以下接口是js执行后的回调************************/

	@Override
	public void setTopTitle(TitlebarModel titlebarModel) {
		// Title bar, login and empowerment requests from scripts are delegated to JsBridgeHelper
		// with this dialog, and the other bridge callbacks here do nothing.
		JsBridgeHelper.handleTopTitle(this, titlebarModel);
	}

	@Override
	public void setShareInfo(ShareModel shareModel) {
	}

	@Override
	public void setRightButton(RightButtonModel rightBtnModel) {
	}

	@Override
	public void updateLivePreInfo(LivePreInfoModel model) {
	}

	@Override
	public void jsClosePage() {
	}

    @Override
    public void jsLogin(InkeJsLoginModel inkeJsLoginModel) {
        JsBridgeHelper.handleJsLogin(this, inkeJsLoginModel);
    }

	@Override
	public void followAnchor() {
	}

	@Override
	public void setShareRedPocketImageInfo(RedPocketShareModel model) {
		
	}

	@Override
	public void setWXEmpowerModel(WXEmpowerModel wxEmpowerModel) {
		JsBridgeHelper.handleWXEmpower(this,wxEmpowerModel);
	}
}
