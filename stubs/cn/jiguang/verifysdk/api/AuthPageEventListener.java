/*
 * Stand-in for JVerification (cn.jiguang.verifysdk, JiGuang's carrier one-tap login), which no
 * registry serves. Events of the auth page.
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
