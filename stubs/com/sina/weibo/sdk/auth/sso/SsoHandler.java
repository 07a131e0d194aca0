package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Sina Weibo SDK 4.x sign-in handler (not in any served package). No Weibo
 * client answers here, so authorizeCallBack has nothing to hand on.
 */
public class SsoHandler {
    protected final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
