package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Sina Weibo SDK 4.x access token (not in any served package): the values the
 * Weibo client returned, as a Bundle.
 */
public class Oauth2AccessToken {
    private final Bundle bundle;

    public Oauth2AccessToken(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
