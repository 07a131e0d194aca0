package com.galleza.soulmatch

import android.net.ConnectivityManager

/**
 * Whether the active network is a connected Wi-Fi network.
 */
@Suppress("DEPRECATION")
fun isWifiConnected(): Boolean {
    val info = GlobalContext.getConnectivityManager()?.activeNetworkInfo ?: return false
    return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
}
