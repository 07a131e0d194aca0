package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Sina Weibo SDK 4.x sign-in callback (not in any served package).
 */
public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
