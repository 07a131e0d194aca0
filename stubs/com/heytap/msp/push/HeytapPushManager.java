/*
 * Stand-in for OPPO (HeyTap) push SDK's com.heytap.msp.push.HeytapPushManager; the SDK is served
 * by no registry. Only the calls the app makes. There is no OPPO push service here:
 * isSupportPush answers false and no register id is assigned.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static ICallBackResultService callback;

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        callback = resultService;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void requestNotificationPermission() {
    }

    public static String getRegisterID() {
        return null;
    }
}
