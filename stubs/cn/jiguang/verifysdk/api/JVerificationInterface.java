/*
 * Stand-in for JVerification (cn.jiguang.verifysdk, JiGuang's carrier one-tap login), which no
 * registry serves. It signs nobody in: one-tap login is never enabled, and an auth request is answered with the SDK's failure code 6001.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public final class JVerificationInterface {
    /** The SDK's code for "getting the login token failed". */
    public static final int CODE_LOGIN_FAILED = 6001;

    private static JVerifyUIConfig uiConfig;

    private JVerificationInterface() {
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(CODE_LOGIN_FAILED, "one-tap login is not available", null);
        }
    }

    public static void dismissLoginAuthActivity() {
    }

    public static void clearPreLoginCache() {
    }
}
