/*
 * Stand-in for vivo push SDK's com.vivo.push.PushClient; the SDK is served by no registry. Only
 * the calls the app makes. There is no vivo push service here: isSupport answers false, no regId
 * is assigned, and turnOnPush reports the SDK's "not supported" state (101).
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(101);
        }
    }

    public void checkManifest() throws Exception {
    }

    public String getRegId() {
        return null;
    }
}
