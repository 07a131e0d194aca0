/*
 * A bottom-anchored dialog for the safety protocol, offering two choices. Declining dismisses the
 * dialog, logs the user out, finishes the owning activity when it can still be reached, and opens
 * the login screen. Accepting records through SafetyProtocolManager that the protocol was shown
 * and then dismisses. When a web view is set, the back key first steps back through its history,
 * and the web view is torn down when the dialog detaches.
 */
package com.galleza.soulmatch.safety.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.SafetyProtocolManager;
import com.quavatro.ingkee.base.ui.dialog.CommonDialog;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import java.lang.ref.SoftReference;

public class UserSafetyProtocolDialog extends CommonDialog
        implements View.OnClickListener {
    private SoftReference<Activity> activityRef;
    private WebView webView;

    protected UserSafetyProtocolDialog() {
        super(null);
    }

    @Override
    public void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        final Window window = this.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // The height comes from a dimension resource and the width fills the screen. Bottom
        // gravity pins the dialog to the lower edge.
        int height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        // A soft reference is kept only when the context is an Activity. Without it, onClick falls
        // back to the application context and finishes nothing.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
            activityRef = new SoftReference<>((Activity) context);
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.error("onBackPressed.......");
        try {
            if(null != webView) {
                // Back first moves back through the web view's history. The dialog closes only
                // when there is no history or no web view.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down and routed to onBackPressed, so the web-history check runs
        // for the hardware key too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        AppLog.error("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.btn_cancel) {
            // The dialog is dismissed before logout, and the login screen opens with the finished
            // activity as context when there is one, otherwise with the application context.
            this.dismiss();
            UserManager.getInstance().logout();
            final Context context;
            if (null != activityRef && null != activityRef.get()) {
                final Activity activity = activityRef.get();
                context = activity;
                activity.finish();
            } else {
                context = GlobalContext.getAppContext();
            }
            LoginDialogActivity.start(context, "");
        } else if (id == R.id.btn_dialog_right) {
            SafetyProtocolManager.getInstance().markShown();
            this.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        releaseWebView();
        super.onDetachedFromWindow();
    }

    private void releaseWebView() {
        if(null != webView) {
            // The web view loads a blank page, has its state cleared, and is paused and destroyed.
            // The field is set to null afterwards, so a second call does nothing.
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
        webView = null;
    }
}
