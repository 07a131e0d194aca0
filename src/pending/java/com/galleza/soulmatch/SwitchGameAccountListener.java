/*
 * Handles the result of a game account switch by saving the returned sub account through the
 * singleton manager and then notifying the game callback. The result code is ignored, so the sub
 * account id alone decides whether anything happens.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.text.TextUtils;

public class SwitchGameAccountListener implements GameAccountSwitcher.SwitchResultCallback {

    private Context context;
    private SwitchGameAccountCallback switchCallback;

    public SwitchGameAccountListener(Context context, SwitchGameAccountCallback switchGameAccountCallback) {
        this.context = context;
        this.switchCallback = switchGameAccountCallback;
    }

    @Override
    public void onResult(int code, String subAccountId) {
        // Only a non-empty sub account is stored and announced to the game
        if (!TextUtils.isEmpty(subAccountId)) {
            SubAccountManager.getInstance().saveSubAccount(context, subAccountId);
            // With a null callback the sub account is still saved, but the game gets no notice and
            // nothing is logged.
            if (switchCallback != null) {
                switchCallback.notifySwitchGameAccount();
                AppLog.infoWithTag("SwitchGameSubAcctHandler", "notify game switch account");
            }
        }
    }
}
