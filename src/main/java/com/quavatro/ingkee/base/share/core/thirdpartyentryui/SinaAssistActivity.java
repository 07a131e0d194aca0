/*
 * Hosts a Weibo share for a caller that starts it for a result. startShare parks the ShareParams
 * in ParamStore, and onCreate takes them back and hands them to a ShareHelper. The SDK's replies
 * come back through onNewIntent, onActivityResult and onResponse into that helper. Each outcome
 * passed to finishWithCode returns RESULT_OK with the code in an extra. Three flags let onResume
 * detect a canceled share that produced no reply.
 */
package com.quavatro.ingkee.base.share.core.thirdpartyentryui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.Checks;
import com.galleza.soulmatch.ParamStore;
import com.galleza.soulmatch.ShareCallbacks;
import com.galleza.soulmatch.ShareHelper;
import com.galleza.soulmatch.ShareListener;
import com.galleza.soulmatch.ShareManager;
import com.galleza.soulmatch.ShareParams;
import com.galleza.soulmatch.WeiboShareResponse;
import com.galleza.soulmatch.WeiboShareResult;
import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.sina.weibo.sdk.WbSdk;

public class SinaAssistActivity extends AppCompatActivity
        implements ShareCallbacks.ShareResponseCallback {

    private ShareHelper shareHelper;
    private boolean newIntentReceived;
    private boolean responded;
    private boolean resultCanceled;
    private ShareListener.ShareListenerAdapter listener = new ShareListener.ShareListenerAdapter() {
        @Override
        public void onStart(ShareTarget target) {
            super.onStart(target);
        }

        // Any result the helper reports ends this activity and passes its error code to the
        // caller.
        @Override
        protected void onResult(ShareTarget target, int error, Throwable throwable) {
            finishWithCode(error);
        }
    };

    public static void startShare(Activity context, ShareParams shareParams,
                                  int requestCode) {
        Intent intent = new Intent(context, SinaAssistActivity.class);
        // The params travel through ParamStore rather than the Intent, so onCreate must read this
        // same key.
        ParamStore.put("share.sina.KEY_SHARE_PARAM", shareParams);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ShareManager shareManager = ShareManager.getInstance();
        final ShareParams shareParam =
                ParamStore.take("share.sina.KEY_SHARE_PARAM", null);
        if (GlobalContext.isDebuggable()) {
            Checks.checkStateMessage(shareParam != null, "");
        }
        // Without a ShareManager no helper is built and shareHelper stays null, which is why
        // onResponse checks for null.
        if (shareManager == null) {
            finishWithFailure();
            return;
        }

        shareHelper = new ShareHelper(
                this, shareManager, listener);
        shareHelper.init(this, savedInstanceState);
        // Only a fresh start shares; a recreated activity passes its saved state to init and does
        // not start a second share.
        if (null == savedInstanceState) {
            try {
                // A missing param is reported to the listener as a SINA error, and the activity
                // then closes with the code finishWithSuccess sends, 201.
                if (null == shareParam) {
                    listener.onError(ShareTarget.SINA,
                            -236,
                            new ShareException("sina share param error"));
                    finishWithSuccess();
                } else {
                    shareHelper.share(shareParam);
                }
            } catch (Exception e) {
                listener.onError(ShareTarget.SINA, -236, e);
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // For example, after onActivityResult with RESULT_CANCELED and no call to onNewIntent or
        // onResponse, the next resume finishes with 201, provided the Weibo app is installed.
        if (!newIntentReceived && !responded && WbSdk
                .isWbInstall(GlobalContext.getApplication()) && resultCanceled) {
            if (!isFinishing()) {
                finishWithSuccess();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntentReceived = true;
        shareHelper.handleIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result overwrites this flag, so only the latest one counts in onResume.
        resultCanceled = resultCode == Activity.RESULT_CANCELED;
        shareHelper.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned data is also handled as an incoming intent, after the helper's
        // onActivityResult.
        if (resultCode == RESULT_OK) {
            shareHelper.handleIntent(this, data);
        }
    }

    @Override
    public void onResponse(WeiboShareResponse baseResponse) {
        responded = true;
        if (null != shareHelper) {
            shareHelper.onResponse(baseResponse);
        }
    }

    private void finishWithSuccess() {
        finishWithCode(201);
    }

    private void finishWithFailure() {
        finishWithCode(-238);
    }

    /**
     * The result code is always RESULT_OK, so callers must read extra_share_error_code to tell
     * success from failure.
     */
    private void finishWithCode(int error) {
        Intent intent = new Intent();
        intent.putExtra("extra_share_error_code", error);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each of the three Weibo callbacks only forwards to WeiboShareResult with this activity.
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
}
