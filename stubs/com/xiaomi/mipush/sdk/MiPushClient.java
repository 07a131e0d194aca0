/*
 * Stand-in for Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.MiPushClient; the SDK is served by no
 * registry. No MIUI push service exists here: shouldUseMIUIPush answers false and no registration
 * id is assigned.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static boolean shouldUseMIUIPush(Context context) {
        return false;
    }

    public static String getRegId(Context context) {
        return null;
    }
}
