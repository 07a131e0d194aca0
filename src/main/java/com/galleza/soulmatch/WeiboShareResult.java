package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.common.R;

/**
 * Reports the Weibo client's share result the way SinaWeiboShareActivity.onResponse does: a
 * toast for success and failure, message 50001 through MessageDispatcher with arg1 1 (sent),
 * 2 (cancelled) or 4 (failed), and the share screen closes.
 */
public final class WeiboShareResult {
    static final int MSG_SHARE_RESULT = 50001;

    private WeiboShareResult() {
    }

    public static void notifySuccess(Activity activity) {
        ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_send_weibo_success));
        MessageDispatcher.getInstance().post(MSG_SHARE_RESULT, 1, 0, "");
        activity.finish();
    }

    public static void notifyCancel(Activity activity) {
        MessageDispatcher.getInstance().post(MSG_SHARE_RESULT, 2, 0, "");
        activity.finish();
    }

    public static void notifyFail(Activity activity) {
        ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_failure));
        MessageDispatcher.getInstance().post(MSG_SHARE_RESULT, 4, 0, null);
        activity.finish();
    }
}
