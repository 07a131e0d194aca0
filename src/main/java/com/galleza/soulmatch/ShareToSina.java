/*
 * Share action for the SINA target that launches a helper activity and turns that activity's
 * result into listener callbacks. startShare hands the params and a runnable to TaskExecutor. The
 * runnable starts SinaAssistActivity through the action's context, with request code 10233.
 * onActivityResult later reads the result extra and reports progress, an error or a start.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.base.share.core.thirdpartyentryui.SinaAssistActivity;

public class ShareToSina extends PlatformShareAction {

    public ShareToSina(Activity activity, ShareListener shareContent) {
        super(activity, shareContent);
    }

    @Override
    protected boolean isDirectShare() {
        return true;
    }

    @Override
    public void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data, ShareListener shareContent) {
        // The superclass handles the result first, before this method calls the share listener.
        super.onActivityResult(ctx, requestCode, resultCode, data, shareContent);

        // Results are reported only with non-null data and a non-null getShareListener(). Code
        // 200 maps to onProgress, 202 to onError with -238, and 201 to onStart. Any other code,
        // including the default -1, reports nothing.
        if (data != null && getShareListener() != null) {

            int shareResultCode = data.getIntExtra("extra_share_error_code", -1);

            if (shareResultCode == 200) {

                getShareListener().onProgress(ShareTarget.SINA, 200);

            } else if (shareResultCode == 202) {

                getShareListener().onError(ShareTarget.SINA, -238, new Exception());

            } else if (shareResultCode == 201) {

                getShareListener().onStart(ShareTarget.SINA);

            }
        }
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.SINA;
    }

    @Override
    public void startShare(final ShareParams content) {
        super.startShare(content);
        // The context is read before the task is queued and is cast to Activity inside run, so a
        // context that is not an Activity throws ClassCastException there.
        final Context context = getContext();

        // TaskExecutor receives the params along with the runnable, and the helper activity starts
        // only when that runnable runs.
        TaskExecutor.execute(content, new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) context;
                SinaAssistActivity.startShare(activity, content, 10233);
            }
        });

    }
}
