/*
 * Stand-in for JVerification, JPush's one-tap phone login SDK (cn.jiguang.verifysdk, not served by
 * any registry). The SDK is absent, so it holds no pre-login cache to clear.
 */
package cn.jiguang.verifysdk.api;

public final class JVerificationInterface {
    private JVerificationInterface() {
    }

    public static void clearPreLoginCache() {
    }
}
