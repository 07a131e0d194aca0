/*
 * Stand-in for the NetEase WatchMan (易盾) device-risk SDK (com.netease.mobsec, not served by any
 * registry). The SDK and its device collection are absent: init answers that it could not start,
 * and getToken answers at once with no token.
 */
package com.netease.mobsec;

import android.content.Context;

public final class WatchMan {
    /** The result code of an init or token request that the absent SDK could not serve. */
    private static final int CODE_UNAVAILABLE = -1;

    public interface InitCallback {
        void onResult(int code, String msg);
    }

    public interface GetTokenCallback {
        void onResult(int code, String msg, String token);
    }

    private WatchMan() {
    }

    public static void init(Context context, String productNumber, WatchManConf conf, InitCallback callback) {
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, "WatchMan SDK absent");
        }
    }

    public static void getToken(GetTokenCallback callback) {
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, "WatchMan SDK absent", null);
        }
    }

    public static void setSeniorCollectStatus(boolean enabled) {
    }
}
