/*
 * Turns the device's connection state into short labels. getNetworkTypeByCode maps a caller's
 * integer code to a label and asks getNetworkTypeName only for code 5, to tell 4G from 3G.
 * getNetworkTypeName reads the active network from ConnectivityManager. For mobile links with no
 * default proxy host it defers to getMobileNetworkType, which groups the TelephonyManager radio
 * type into 2G, 3G or 4G. No state is kept between calls.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtils {
    /**
     * Codes outside 2 to 7 leave the empty string. For code 5, any answer other than 4G falls back
     * to 3G, including WIFI, UNKNOWN or null. For example, an HSPA phone yields 3G, and an LTE
     * phone without a proxy yields 4G.
     */
    public static String getNetworkTypeByCode(int code, Context mContext) {
        String result = "";
        switch (code) {
            case 2:
                result = "Cmwap";
                break;
            case 3:
                result = "ctwap";
                break;
            case 4:
                result = "GPRS";
                break;
            case 5:
                String type = getNetworkTypeName(mContext);
                if ("4G".equalsIgnoreCase(type)) {
                    result = "4G";
                } else {
                    result = "3G";
                }
                break;
            case 6:
            case 7:
                result = "wifi";
                break;
        }
        return result;
    }

    /**
     * 获取当前的网络类型
     */
    public static String getNetworkTypeName(Context context) {
        // This stays null when a connected network's type name is neither WIFI nor MOBILE, so
        // callers may receive null.
        String type = null;

        // 网络管理器
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "ConnectivityManager not found";
        } else {
            // A missing or disconnected network reports UNKNOWN rather than null.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                String typeName = info.getTypeName();
                if (typeName.equalsIgnoreCase("WIFI")) {
                    type = "WIFI";
                } else if (typeName.equalsIgnoreCase("MOBILE")) {
                    // A non-empty default proxy host is taken as a WAP connection and skips the
                    // radio-type lookup.
                    type = TextUtils.isEmpty(Proxy.getDefaultHost()) ? getMobileNetworkType(context) : "WAP";
                }
            } else {
                type = "UNKNOWN";
            }
            return type;
        }
    }

    private static String getMobileNetworkType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "TM==null";
        }
        // Every listed 2G and 3G constant returns early, and whatever is not listed falls to the
        // default.
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            default:
                // LTE and any other type
                return "4G";
        }
    }
}
