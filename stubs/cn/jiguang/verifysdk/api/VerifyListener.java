/*
 * Stand-in for JVerification (cn.jiguang.verifysdk, JiGuang's carrier one-tap login), which no
 * registry serves. The result of an auth request.
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
