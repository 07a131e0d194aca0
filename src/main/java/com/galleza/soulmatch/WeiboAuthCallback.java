/*
 * Adapts the Weibo SDK auth listener to three abstract callbacks. Success passes on the token's
 * bundle, and cancel maps straight through. A connection failure becomes a WeiboException whose
 * message joins code and message, so "1" and "x" give "1: x".
 */
package com.galleza.soulmatch;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.exception.WeiboException;

public abstract class WeiboAuthCallback implements WbAuthListener {
    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        onAuthSuccess(oauth2AccessToken.getBundle());
    }

    @Override
    public void cancel() {
        onAuthCancelled();
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        String code = wbConnectErrorMessage.getErrorCode();
        String message = wbConnectErrorMessage.getErrorMessage();

        onAuthError(new WeiboException(code + ": " + message));
    }

    public abstract void onAuthSuccess(Bundle bundle);
    public abstract void onAuthCancelled();
    public abstract void onAuthError(WeiboException e);
}
