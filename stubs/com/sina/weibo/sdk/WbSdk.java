package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Sina Weibo SDK 4.x entry class (the served io.github.sinaweibosdk:core 11.x
 * no longer has WbSdk, WbShareHandler or SsoHandler). install keeps the app's AuthInfo;
 * isWbInstall asks the package manager whether the Weibo client is installed.
 */
public final class WbSdk {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
