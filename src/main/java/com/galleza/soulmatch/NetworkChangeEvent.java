package com.galleza.soulmatch;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Posted on the event bus when the connectivity changes; it reads the active network when it is
 * made, so a subscriber sees the state of that moment.
 */
public class NetworkChangeEvent {
    private final boolean connected;

    public NetworkChangeEvent() {
        ConnectivityManager manager = GlobalContext.getConnectivityManager();
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        this.connected = info != null && info.isConnected();
    }

    public boolean isConnected() {
        return connected;
    }
}
