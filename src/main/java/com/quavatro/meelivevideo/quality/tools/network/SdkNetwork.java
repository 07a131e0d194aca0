/*
 * Classifies the active connection into one of the NetworkType codes and publishes it into the
 * SdkPhoneInfoConfig singleton's netType, which isConnectByMobile, is2G and isWifi read back.
 * getWorkState and getWorkStateString follow the same path. WiFi-like transports end early. Mobile
 * links get an APN name and proxy, either from NetworkInfo and the system proxy or from the
 * preferred-APN content provider. Name and proxy matching follow, then a subtype check that can
 * lower the result to 2G. Both methods need the static context set beforehand, and both also store
 * a short apn label in net_apn.
 */
package com.quavatro.meelivevideo.quality.tools.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;

import com.galleza.soulmatch.CursorUtils;
import com.galleza.soulmatch.NetworkCompat;
import com.quavatro.meelivevideo.Log;

/**
 * 网络类型识别
 * */
public class SdkNetwork {
    private static String tag = "sdk-Network";

    /**
     * Content URI for the preferred APN row, queried for its apn and proxy columns when
     * NetworkCompat.useSystemApn is false.
     */
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Last non-empty label from getNetApn ("wap", "net" or "wifi"); holds "start" until a
     * classification yields one.
     */
    private static String net_apn = "start";
    private static final String CMWAP_PROXY = "10.0.0.172";
    /**
     * Must be assigned before getWorkState or getWorkStateString; while it is null they return
     * NONE and null respectively.
     */
    public static Context context;


    /**
     * Integer codes stored in SdkPhoneInfoConfig.netType; TYPE_3G is also the fallback for mobile
     * APNs that match no known name.
     */
    public static final class NetworkType {
        public static final int UNKNOWN = 0;//未知网络
        public static final int NONE = 1;//无网络
        public static final int CMWAP = 2;//移动和联通wap网络
        public static final int CTWAP = 3;//电信wap网络
        public static final int TYPE_2G = 4;//2G
        public static final int TYPE_3G = 5;//3G
        public static final int WIFI = 6;//wifi接入网络
        public static final int WIRED = 7;//有线的以太网
    }


    /**
     * True for any stored type other than NONE and WIFI, so UNKNOWN and WIRED count as mobile too;
     * reads the cached value, not the live connection.
     */
    public static boolean isConnectByMobile() {
        if (SdkPhoneInfoConfig.ins()
                .netType != SdkNetwork.NetworkType.NONE &&
                SdkPhoneInfoConfig.ins()
                        .netType != SdkNetwork.NetworkType.WIFI) {
            return true;
        }
        return false;
    }

    private static boolean is2G() {
        return SdkPhoneInfoConfig.ins().netType == NetworkType.TYPE_2G;
    }

    private static boolean isWifi() {
        return SdkPhoneInfoConfig.ins().netType == NetworkType.WIFI;
    }

    /**
     * 获取网络状态
     */
    public static int getWorkState() {
        // Starts as NONE, so a null context or an exception before classification yields NONE.
        int nettype = NetworkType.NONE;
        NetworkInfo info = null;
        if (context == null) {
            return nettype;
        }
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connManager.getActiveNetworkInfo();
            if (info == null)
                nettype = NetworkType.NONE;
            else {
                String name = info.getSubtypeName();
                // Ethernet, dummy, WiMAX and Bluetooth links are all reported as WIFI; any other
                // transport starts as NONE and is refined below.
                if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                        info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                        info.getType() == ConnectivityManager.TYPE_DUMMY ||
                        info.getType() == ConnectivityManager.TYPE_WIMAX ||
                        info.getType() == ConnectivityManager.TYPE_BLUETOOTH
                        )
                    nettype = NetworkType.WIFI;
                else
                    nettype = NetworkType.NONE;
            }

            // The do-while(false) lets WiFi-like or disconnected states skip the mobile analysis
            // with a single break.
            do {
                if (nettype == NetworkType.WIFI
                        || info == null)
                    break;
                String proxy = null;
                String apn = null;

                // System mode takes the APN from NetworkInfo's extra info and the proxy from the
                // global default proxy host.
                if (NetworkCompat.useSystemApn) {
                    apn = info.getExtraInfo();
                    proxy = Proxy.getDefaultHost();
                } else {
                    Cursor c = null;
                    try {
                        // The projection is _id, apn, type, proxy, so index 1 is the APN and index
                        // 3 the proxy.
                        c = context.getContentResolver().query(PREFERRED_APN_URI,
                                new String[]{"_id", "apn", "type", "proxy"}, null, null, null);
                        c.moveToFirst();
                        final int cursorCount = c.getCount();
                        // With two SIMs flagged or several preferred rows, the provider row is
                        // ambiguous, so the system values are used instead.
                        if (SdkPhoneInfoConfig.ins().isDoubleSimcard || cursorCount > 1) {
                            apn = info.getExtraInfo();
                            proxy = Proxy.getDefaultHost();
                        } else if (cursorCount != 0) {
                            // moveToFirst can leave the cursor past the last row even though
                            // getCount was nonzero; that case takes the fallback below.
                            if (!c.isAfterLast()) {
                                apn = c.getString(1);
                                proxy = c.getString(3);
                            } else {
                                // The fallback re-queries every column and takes the "user" column
                                // as the apn; a failure here is only logged, and the proxy is left
                                // empty.
                                final Cursor cr = context.getContentResolver().query(
                                        PREFERRED_APN_URI,
                                        null,
                                        null,
                                        null,
                                        null);
                                try {
                                    cr.moveToFirst();
                                    final int cux = cr.getColumnIndex("user");
                                    apn = cr.getString(cux);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    CursorUtils.closeCursor(cr);
                                }
                                proxy = "";
                            }
                        } else {
                            // With no preferred APN row, the link is treated as a direct mobile
                            // link of type TYPE_3G, with no name to match.
                            apn = null;
                            proxy = "";
                            nettype = NetworkType.TYPE_3G;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failed query leaves apn null, so the type stays NONE, because the
                        // matching below runs only for a non-null apn.
                        proxy = "";
                    } finally {
                        CursorUtils.closeCursor(c);
                    }
                }
                Log.d(tag, "net apn:" + apn);
                Log.d(tag, "net proxy:" + proxy);
                // With apn null, the type stays as set above: NONE, or TYPE_3G from the
                // empty-provider case.
                if (apn != null) {
                    // Order matters. A proxy containing CMWAP_PROXY means CMWAP whatever the APN
                    // name. Otherwise the listed direct-access names give TYPE_3G, the exact name
                    // "ctwap" gives CTWAP, and any name containing "wap" gives CMWAP. Every other
                    // name falls back to TYPE_3G. For example, "cmwap" with an empty proxy becomes
                    // CMWAP.
                    if (!TextUtils.isEmpty(proxy) && proxy.trim().contains(CMWAP_PROXY)) {
                        nettype = NetworkType.CMWAP;
                        Log.d(tag, "手机网络有代理地址 10.0.0.172");
                    } else if ("cmnet".equalsIgnoreCase(apn) ||
                            "3gnet".equalsIgnoreCase(apn) ||
                            "uninet".equalsIgnoreCase(apn) ||
                            "#777".equalsIgnoreCase(apn) ||
                            "ctnet".equalsIgnoreCase(apn) ||
                            "internet".equalsIgnoreCase(apn) ||
                            "wap.tim.it".equalsIgnoreCase(apn))
                        nettype = NetworkType.TYPE_3G;
                    else if ("ctwap".equalsIgnoreCase(apn))
                        nettype = NetworkType.CTWAP;
                    else if ("cmwap".equalsIgnoreCase(apn) ||
                            "3gwap".equalsIgnoreCase(apn) ||
                            "uniwap".equalsIgnoreCase(apn) ||
                            (apn != null && apn.toLowerCase().indexOf("wap") != -1))
                        nettype = NetworkType.CMWAP;
                    else
                        nettype = NetworkType.TYPE_3G;
                }
                String name = info.getSubtypeName();
                Log.d(tag, "net mNetTypeStr:" + name);
                // Only TYPE_3G is refined: a CDMA subtype without EVDO, or a GPRS or EDGE subtype,
                // becomes TYPE_2G. For example, subtype "EDGE" turns TYPE_3G into TYPE_2G.
                if (nettype == NetworkType.TYPE_3G) {
                    if (name != null && name.toLowerCase().indexOf("cdma") != -1) {
                        if (name.toLowerCase().indexOf("evdo") != -1)
                            nettype = NetworkType.TYPE_3G;
                        else
                            nettype = NetworkType.TYPE_2G;
                    } else if (name != null && (name.toLowerCase().indexOf("gprs") != -1 || name.toLowerCase().indexOf("edge") != -1))
                        nettype = NetworkType.TYPE_2G;
                }
            } while (false);

            if (nettype == ConnectivityManager.TYPE_WIFI) {
                if (info != null && info.isConnected()) {
                }
            }
            // Publishes the result into the shared singleton that isConnectByMobile, is2G and
            // isWifi read.
            if (nettype != SdkPhoneInfoConfig.ins().netType) {
                SdkPhoneInfoConfig.ins().netType = nettype;
            }
            // The label is empty for NONE and UNKNOWN, so net_apn keeps its previous value when
            // there is no connection.
            String netapn = getNetApn(nettype);
            Log.d(tag, "net apn1:" + netapn);
            if ("wap".equals(netapn) || "net".equals(netapn)) {
            }
            //use freeflow network set net_apn
            if (!"".equals(netapn)) {
                net_apn = netapn;
                Log.d(tag, "use FreeFlowOpen network set net_apn>>" + netapn);
            }
            Log.d(tag, "net net_apn2:" + net_apn);
        } catch (Throwable e) {
            // Catching Throwable means any failure returns whatever nettype had been reached by
            // then.
            e.printStackTrace();
        }
        Log.d(tag, "net type:" + nettype);
        return nettype;
    }

    /**
     * get workstate string
     **/
    public static String getWorkStateString() {
        // Returns "wifi" for WiFi-like links, "4g" for mobile links and "none" otherwise; the int
        // code ntp is worked out as in getWorkState to update the shared state.
        String nettype = "none";
        int ntp = NetworkType.NONE;
        NetworkInfo info = null;
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connManager.getActiveNetworkInfo();
            if (info == null)
                ntp = NetworkType.NONE;
            else {
                String name = info.getSubtypeName();
                if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                        info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                        info.getType() == ConnectivityManager.TYPE_DUMMY ||
                        info.getType() == ConnectivityManager.TYPE_WIMAX ||
                        info.getType() == ConnectivityManager.TYPE_BLUETOOTH
                        ) {
                    nettype = "wifi";
                    ntp = NetworkType.WIFI;
                } else
                    ntp = NetworkType.NONE;
            }

            do {
                if (ntp == NetworkType.WIFI
                        || info == null)
                    break;
                String proxy = null;
                String apn = null;

                if (NetworkCompat.useSystemApn) {
                    apn = info.getExtraInfo();
                    proxy = Proxy.getDefaultHost();
                } else {
                    Cursor c = null;
                    try {
                        c = context.getContentResolver().query(PREFERRED_APN_URI,
                                new String[]{"_id", "apn", "type", "proxy"}, null, null, null);
                        c.moveToFirst();
                        final int cursorCount = c.getCount();
                        if (SdkPhoneInfoConfig.ins().isDoubleSimcard || cursorCount > 1) {
                            apn = info.getExtraInfo();
                            proxy = Proxy.getDefaultHost();
                        } else if (cursorCount != 0) {
                            if (!c.isAfterLast()) {
                                apn = c.getString(1);
                                proxy = c.getString(3);
                            } else {
                                final Cursor cr = context.getContentResolver().query(
                                        PREFERRED_APN_URI,
                                        null,
                                        null,
                                        null,
                                        null);
                                try {
                                    cr.moveToFirst();
                                    final int cux = cr.getColumnIndex("user");
                                    apn = cr.getString(cux);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    CursorUtils.closeCursor(cr);
                                }
                                proxy = "";
                            }
                        } else {
                            apn = null;
                            proxy = "";
                            ntp = NetworkType.TYPE_3G;
                            // The empty-provider case is reported as "4g".
                            nettype = "4g";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        proxy = "";
                    } finally {
                        CursorUtils.closeCursor(c);
                    }
                }
                Log.d(tag, "net apn:" + apn);
                Log.d(tag, "net proxy:" + proxy);
                if (apn != null) {
                    if (!TextUtils.isEmpty(proxy) && proxy.trim().contains(CMWAP_PROXY)) {
                        ntp = NetworkType.CMWAP;
                        Log.d(tag, "手机网络有代理地址 10.0.0.172");
                    } else if ("cmnet".equalsIgnoreCase(apn) ||
                            "3gnet".equalsIgnoreCase(apn) ||
                            "uninet".equalsIgnoreCase(apn) ||
                            "#777".equalsIgnoreCase(apn) ||
                            "ctnet".equalsIgnoreCase(apn) ||
                            "internet".equalsIgnoreCase(apn) ||
                            "wap.tim.it".equalsIgnoreCase(apn))
                        ntp = NetworkType.TYPE_3G;
                    else if ("ctwap".equalsIgnoreCase(apn))
                        ntp = NetworkType.CTWAP;
                    else if ("cmwap".equalsIgnoreCase(apn) ||
                            "3gwap".equalsIgnoreCase(apn) ||
                            "uniwap".equalsIgnoreCase(apn) ||
                            (apn != null && apn.toLowerCase().indexOf("wap") != -1))
                        ntp = NetworkType.CMWAP;
                    else
                        ntp = NetworkType.TYPE_3G;
                    // Runs after whichever branch matched, so every mobile link with a non-null
                    // APN is labelled "4g"; the 2G refinement below changes only ntp, not the
                    // returned string.
                    nettype = "4g";
                }
                String name = info.getSubtypeName();
                Log.d(tag, "net mNetTypeStr:" + name);
                if (ntp == NetworkType.TYPE_3G) {
                    if (name != null && name.toLowerCase().indexOf("cdma") != -1) {
                        if (name.toLowerCase().indexOf("evdo") != -1)
                            ntp = NetworkType.TYPE_3G;
                        else
                            ntp = NetworkType.TYPE_2G;
                    } else if (name != null && (name.toLowerCase().indexOf("gprs") != -1 || name.toLowerCase().indexOf("edge") != -1)) {
                        ntp = NetworkType.TYPE_2G;
                    }
                }
            } while (false);

            if (ntp == ConnectivityManager.TYPE_WIFI && info != null) {
                info.isConnected();
            }
            // Same publishing as getWorkState, so calling either method updates netType and
            // net_apn.
            if (ntp != SdkPhoneInfoConfig.ins().netType) {
                SdkPhoneInfoConfig.ins().netType = ntp;
            }
            String netapn = getNetApn(ntp);
            Log.d(tag, "net apn1:" + netapn);
            if ("wap".equals(netapn) || "net".equals(netapn)) {
            }
            //use freeflow network set net_apn
            if (!"".equals(netapn)) {
                net_apn = netapn;
                Log.d(tag, "use FreeFlowOpen network set net_apn>>" + netapn);
            }
            Log.d(tag, "net net_apn2:" + net_apn);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d(tag, "net type:" + ntp);
        return nettype;
    }

    /**
     * 获取是否网络状态
     */
    private static boolean isNetWorkAvailable(Context context) {

        // Available means an active network exists and reports isAvailable; no active network
        // gives false.
        final NetworkInfo info = getSystemNetworkInfo(context);

        return info != null && info.isAvailable();
    }

    /**
     * 获取网络状态
     */
    private static NetworkInfo getSystemNetworkInfo(Context context) {
        // Requires a non-null context; returns null when no network is active.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    /**
     * 获取网络apn
     */
    private static String getNetApn(int type) {
        // Collapses the types into a transport label: the WAP types give "wap", TYPE_2G and
        // TYPE_3G give "net", WIFI and WIRED give "wifi", and anything else gives "".
        switch (type) {
            case NetworkType.CMWAP:
                return "wap";
            case NetworkType.CTWAP:
                return "wap";
            case NetworkType.TYPE_2G:
                return "net";
            case NetworkType.TYPE_3G:
                return "net";
            case NetworkType.WIFI:
                return "wifi";
            case NetworkType.WIRED:
                return "wifi";
            default:
                return "";

        }
    }


    /**
     * 获取网络tag
     */
    private static String getNetworkName(int type) {
        // Display label per type: TYPE_3G shows as "4G" and TYPE_2G as "GPRS"; types not listed
        // give "".
        switch (type) {
            case NetworkType.WIRED:
                return "wifi";
            case NetworkType.WIFI:
                return "wifi";
            case NetworkType.TYPE_3G:
                return "4G";
            case NetworkType.TYPE_2G:
                return "GPRS";
            case NetworkType.CMWAP:
                return "Cmwap";
            case NetworkType.CTWAP:
                return "ctwap";
            default:
                return "";

        }
    }


    /**
     * 是否有网络
     */
    enum NetworkMode {
        NO_AVAILABLE_NETWORK, // 暂无有效网络
        NET_WORK_OK, // 网络可以用
    }

    /**
     * 是否为2g网络
     */
    private static boolean is2G(int type) {
        // Unlike the no-argument is2G and isWifi, these overloads test the code passed in rather
        // than the stored netType.
        return type == NetworkType.TYPE_2G;
    }

    /**
     * 是否为wifi
     */
    private static boolean isWifi(int type) {
        return type == NetworkType.WIFI;
    }
}
