/*
 * Stand-in for vivo push SDK's com.vivo.push.sdk.OpenClientPushMessageReceiver; the SDK is served
 * by no registry. Only the callbacks the app overrides; nothing in the stand-in sends to them.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
