/*
 * Stand-in for JVerification (cn.jiguang.verifysdk, JiGuang's carrier one-tap login), which no
 * registry serves. A click on a custom view of the auth page.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
