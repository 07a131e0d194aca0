package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang JVerification's JVerificationInterface (carrier one-tap login SDK, not
 * served by any registry). Only the member UserManager calls: this stand-in keeps no pre-login
 * token, so there is nothing to clear.
 */
public final class JVerificationInterface {

    private JVerificationInterface() {
    }

    public static void clearPreLoginCache() {
    }
}
