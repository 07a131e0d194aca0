/*
 * Builds Weibo single sign-on handlers; the private constructor leaves create as the only way in,
 * and it installs the SDK with the auth info first.
 */
package com.galleza.soulmatch;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboSsoHandler extends SsoHandler {

    private WeiboSsoHandler(Activity activity) {
        super(activity);
    }

    public static WeiboSsoHandler create(Activity activity, AuthInfo info) {
        WbSdk.install(GlobalContext.getApplication(), info);
        return new WeiboSsoHandler(activity);
    }
}
