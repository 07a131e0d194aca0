package com.quavatro.ingkee.base.utils.android;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galleza.soulmatch.ConnectivityProvider;

public class Networks {

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo netInfo = getNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * May return null; callers must check before use.
     */
    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = ConnectivityProvider.getConnectivityManager();
        return cm.getActiveNetworkInfo();
    }


    public enum NetworkType {
        DISCONNECTED,
        $2G,
        $3G,
        $4G,
        UNKNOWN,
        WIFI
    }
}
