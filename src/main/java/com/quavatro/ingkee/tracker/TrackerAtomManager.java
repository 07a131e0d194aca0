/*
 * Builds the map of common tracking parameters attached to events. App values come from the
 * current TrackerConfig in Trackers, while device, SIM, Wi-Fi and network values are read from
 * Android system services through the Context stored by init. One eagerly created instance is
 * shared, and init must run before getAtomMap: without it mContext is null, the service reads fall
 * into their catch blocks, and aid, ua and osversion stay empty. Network naming works in two
 * stages: getNetType picks a numeric class, and getNetworkName turns that class into a label.
 */
package com.quavatro.ingkee.tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavatro.ingkee.tracker.model.TrackerMd5Utils;
import com.quavatro.ingkee.tracker.utils.AndroidVersion;
import com.quavatro.ingkee.tracker.utils.TrackerLogger;

import java.util.LinkedHashMap;

public class TrackerAtomManager {
    private static final TrackerAtomManager sInstance = new TrackerAtomManager();

    /**
     * Set only by init. Every system-service lookup goes through its application context, so reads
     * made before init fail and fall back to empty values.
     */
    private Context mContext;
    private String aid = "";
    private String cv = "";
    private String lc = "";
    private String uid = "";
    private String source_info = "";
    private String ua = "";
    private String devi = "";
    private String imsi = "";
    private String imei = "";
    private String icc = "";
    private String conn = "";
    private String osversion = "";
    private String mtid = "";
    private String mtxid = "";
    private String cc = "";
    private String smid = "";
    private String oaid = "";
    private String logid = "";

    /**
     * Read and incremented only inside getAtomMap's lock, so concurrent callers each get a
     * distinct value. Past Integer.MAX_VALUE it wraps to negative numbers.
     */
    private volatile int seq = 0;

    public static TrackerAtomManager getInstance() {
        return sInstance;
    }

    private TrackerAtomManager() {
    }

    /**
     * Returns the version cached by init, not the live config value that getAtomMap reads.
     */
    public String getCv() {
        return cv;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns a new map on each call, with keys in a fixed insertion order from cv through seq,
     * followed by any extras. Config-derived values are fetched from Trackers on every call, while
     * aid, ua and osversion come from init.
     */
    public LinkedHashMap<String, String> getAtomMap() {
        synchronized (this) {
            LinkedHashMap<String, String> list = new LinkedHashMap<>();
            // Fetched on every call, so a config installed or replaced after init still shows up
            // here.
            TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();
            if (trackerConfig != null) {
                list.put("cv", trackerConfig.getCv());// 版本号
                list.put("lc", trackerConfig.getLc());// 渠道号
                list.put("uid", trackerConfig.getUid());// 用户ID
                list.put("cc", trackerConfig.getCC());// 国家码
                // The key is "evid" even though the value comes from the config's getDevi.
                list.put("evid", trackerConfig.getDevi());
                list.put("smid", trackerConfig.getSmid());
                list.put("oaid", trackerConfig.getOaid());
            } else {
                list.put("cv", "");
                list.put("lc", "");
                list.put("uid", "");
                list.put("cc", "");
                list.put("evid", "");
                list.put("smid", "");
                list.put("oaid", "");
            }
            list.put("source_info", trackerConfig != null ? trackerConfig.getSourceInfo() : "");
            list.put("logid", trackerConfig != null ? trackerConfig.getLogId() : "");
            list.put("aid", aid);
            list.put("ua", ua);
            // reverse maps null or empty to "", and toHexString passes that "" through, so a
            // missing IMSI gives an empty msid; e.g. "abc" is sent as the converted bytes of
            // "cba".
            list.put("msid", toHexString(reverse(genImsi()))); // 倒序后再hex
            list.put("meid", toHexString(reverse(genImei())));
            // Unlike msid and meid, the SIM serial is added as returned, without reversing or
            // conversion.
            list.put("icc", genIccid());
            list.put("conn", getNetWorkName());
            list.put("osversion", osversion);
            list.put("mtid", getWifiMtid());
            list.put("mtxid", getWifiMtxid());
            // Post-increment, so the first map carries "0" and the next one "1".
            list.put("seq", String.valueOf(seq++)); // 自增

            // 额外参数
            if (trackerConfig != null && trackerConfig.getExtras() != null) {
                // Copies while holding the extras map's own monitor, so writers that also
                // synchronize on that map cannot change it in the middle of the copy.
                synchronized (trackerConfig.getExtras()) {
                    list.putAll(trackerConfig.getExtras());
                }
            }
            return list;
        }
    }

    private String reverse(final String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return new StringBuilder(str).reverse().toString();
    }

    private String toHexString(final String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // getBytes encodes with the platform default charset before the bytes go to
        // TrackerMd5Utils.bytesToHexString.
        return TrackerMd5Utils.bytesToHexString(str.getBytes());
    }

    /**
     * Must be called before getAtomMap, getNetWorkName or getNetWorkType, because it stores the
     * Context they all use. Of the values it caches, only aid, ua and osversion are read by
     * getAtomMap, and cv and uid are read by their getters.
     */
    public void init(final Context context) {
        TrackerLogger.i("TrackerAtomManager init");
        this.mContext = context;
        aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();
        if (trackerConfig != null) {
            cv = trackerConfig.getCv();
            lc = trackerConfig.getLc();
            uid = trackerConfig.getUid();
            smid = trackerConfig.getSmid();
            devi = trackerConfig.getDevi();
            oaid = trackerConfig.getOaid();
        } else {
            cv = "";
            lc = "";
            uid = "";
            smid = "";
            devi = "";
            oaid = "";
        }
        source_info = trackerConfig != null ? trackerConfig.getSourceInfo() : "";
        // e.g. manufacturer "Maker" and model "Phone X 2" give "MakerPhoneX2".
        ua = (Build.MANUFACTURER + Build.MODEL).replace(" ", "");
        imsi = genImsi();
        imei = genImei();
        icc = genIccid();
        conn = getNetWorkName();
        // e.g. SDK level 30 gives "android_30".
        osversion = "android_" + Integer.toString(Build.VERSION.SDK_INT);
        mtid = getWifiMtid();
        mtxid = getWifiMtxid();
    }

    /**
     * Each of the two Wi-Fi getters calls getWifiState on its own, so building one map queries the
     * Wi-Fi service twice.
     */
    private String getWifiMtxid() {
        String[] wifiInfo = getWifiState();
        if (wifiInfo != null && wifiInfo.length >= 2) {
            return wifiInfo[1];
        }
        return "";
    }

    private String getWifiMtid() {
        String[] wifiInfo = getWifiState();
        if (wifiInfo != null && wifiInfo.length >= 2) {
            return wifiInfo[0];
        }
        return "";
    }

    /**
     * Returns a two-element array: the SSID passed through TrackerMd5Utils.encode, then the BSSID
     * without colons. Empty strings stand in for any part that could not be read.
     */
    private String[] getWifiState() {
        String ssid = "";
        String bssid = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifiManager.getConnectionInfo();
            if (winfo == null) {
                return new String[]{"", ""};
            }
            String s = winfo.getSSID();
            String b = winfo.getBSSID();
            if (!TextUtils.isEmpty(s)) {
                ssid = TrackerMd5Utils.encode(s.getBytes());
            }
            // A BSSID with no colon is dropped; "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            if (!TextUtils.isEmpty(b) && b.contains(":")) {
                bssid = b.replaceAll(":", "");
            }
        } catch (Throwable e) {
            // If an exception occurs after the SSID was computed, the SSID is kept but the BSSID
            // is dropped.
            return new String[]{ssid, ""};
        }
        return new String[]{ssid, bssid};
    }

    /**
     * Any Exception, including a missing permission or a null Context before init, gives "" and a
     * log line. A null returned by the call itself is passed through unchanged.
     */
    private String genImsi() {
        String imsi;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            imsi = "";
            TrackerLogger.e("getSubscriberId failed");
        }
        return imsi;
    }

    private String genImei() {
        String imei;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            imei = "";
            TrackerLogger.e("getDeviceId failed");
        }
        return imei;
    }

    private String genIccid() {
        String iccid;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            iccid = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            iccid = "";
            TrackerLogger.e("getSimSerialNumber failed");
        }
        return iccid;
    }

    /**
     * Numeric network classes produced by getNetType and decoded by getNetworkName; the classes 3,
     * 4 and 5 appear as bare literals in both methods.
     */
    private final static int NETTYPE_WAP = 0x02;
    private final static int NETTYPE_WIFI = 0x06;

    public String getNetWorkName() {
        return getNetworkName(getNetType());
    }

    /**
     * Starts at 1, which getNetworkName maps to "". That value is kept when there is no active
     * network, when an exception occurs, or when a mobile network reports no extra info.
     */
    private int getNetType() {
        int type = 1;
        String extraInfo = null;
        try {

            ConnectivityManager conn = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();

            if (networkInfo != null) {
                networkInfo.getSubtypeName();

                // Bluetooth, dummy, Ethernet and WiMAX connections are all classed the same as
                // Wi-Fi.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || (networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH)
                        || (networkInfo.getType() == ConnectivityManager.TYPE_DUMMY)
                        || (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                        || (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX)) {

                    type = NETTYPE_WIFI;
                }
            }

            if (type != NETTYPE_WIFI && networkInfo != null) {
                String proxyHost = "";
                // Below this version check, extraInfo stays null, so a mobile connection keeps
                // type 1.
                if (AndroidVersion.AT_LEASET_17) {
                    extraInfo = networkInfo.getExtraInfo();
                    proxyHost = Proxy.getDefaultHost();
                }

                if (extraInfo != null) {
                    // A proxy host containing this address takes priority over every APN-name
                    // check.
                    if (!TextUtils.isEmpty(proxyHost) && proxyHost.trim().contains("10.0.0.172")) {
                        type = NETTYPE_WAP;
                    } else if ("cmnet".equalsIgnoreCase(extraInfo) || "3gnet".equalsIgnoreCase(extraInfo) || "uninet".equalsIgnoreCase(extraInfo)
                            || "#777".equalsIgnoreCase(extraInfo) || "ctnet".equalsIgnoreCase(extraInfo)
                            || "internet".equalsIgnoreCase(extraInfo) || "wap.tim.it".equalsIgnoreCase(extraInfo)) {
                        type = 5;
                    } else if ("ctwap".equalsIgnoreCase(extraInfo)) {
                        // "ctwap" is tested before the generic "wap" substring match, so it gets 3
                        // rather than NETTYPE_WAP.
                        type = 3;
                    } else if ("cmwap".equalsIgnoreCase(extraInfo) || "3gwap".equalsIgnoreCase(extraInfo) || "uniwap".equalsIgnoreCase(extraInfo)
                            || (extraInfo != null && extraInfo.toLowerCase().indexOf("wap") != -1)) {
                        type = NETTYPE_WAP;
                    } else {
                        // Any other non-null APN name is treated the same as the listed internet
                        // APNs.
                        type = 5;
                    }
                }

                String typeName = networkInfo.getSubtypeName();
                // Refines class 5 by subtype name: CDMA without EVDO, GPRS and EDGE all drop to 4;
                // e.g. APN "cmnet" with subtype "EDGE" becomes 4, which is reported as "GPRS".
                if (type == 5) {
                    if (typeName != null && (typeName.toLowerCase().indexOf("cdma") != -1)) {
                        if (typeName.toLowerCase().indexOf("evdo") != -1) {
                            type = 5;
                        } else {
                            type = 4;
                        }
                    } else if (typeName != null && (typeName.toLowerCase().indexOf("gprs") != -1 || typeName.toLowerCase().indexOf("edge") != -1)) {
                        type = 4;
                    }
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return type;
    }

    /**
     * Type 1, or any other value without a case, falls through the switch and returns "".
     */
    private String getNetworkName(int type) {
        String result = "";
        switch (type) {
            case NETTYPE_WAP:
                result = "Cmwap";
                break;
            case NETTYPE_WIFI:
            case 7:
                result = "wifi";
                break;
            case 3:
                result = "ctwap";
                break;
            case 4:
                result = "GPRS";
                break;
            case 5:
                // Only "4G" (in any case) from getNetWorkType counts as 4G. "2G", "WAP", "UNKNOWN"
                // and null all give "3G"; calling equalsIgnoreCase on the literal keeps null from
                // throwing.
                if ("4G".equalsIgnoreCase(getNetWorkType())) {
                    result = "4G";
                } else {
                    result = "3G";
                }
                break;
        }
        return result;
    }

    /**
     * Unlike getNetType, nothing here catches exceptions, so a call made before init throws on the
     * null Context.
     */
    public String getNetWorkType() {
        String networktype = "UNKNOWN";

        ConnectivityManager connectivity = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            networktype = "ConnectivityManager not found";
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A missing or disconnected active network leaves "UNKNOWN".
            if (info != null && info.isConnected()) {
                // 如果是Wifi
                if (info.getTypeName().equalsIgnoreCase("WIFI")) networktype = "WIFI";
                    // 如果是MOBILE网络
                else if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                    // A mobile network with any default proxy host is reported as "WAP" without
                    // checking the radio type.
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        networktype = mobileNetworkType();
                    } else {
                        networktype = "WAP";
                    }
                } else {
                    // Other connection type names give null, which getNetworkName turns into "3G".
                    networktype = null;
                }
            }
        }
        return networktype;
    }

    /**
     * Maps TelephonyManager's numeric radio type to a generation label, following the constant
     * name noted on each case.
     */
    private String mobileNetworkType() {
        String networktype = "UNKNOWN";
        TelephonyManager TM = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (TM == null) {
            networktype = "TM==null";
        } else {
            // Code 0 gives "UNKNOWN", while a code with no case, such as 16, falls to the default.
            switch (TM.getNetworkType()) {
                case 2: // TelephonyManager.NETWORK_TYPE_EDGE:
                    networktype = "2G"; // EDGE
                    break;
                case 1: // TelephonyManager.NETWORK_TYPE_GPRS:
                    networktype = "2G"; // GPRS
                    break;
                case 0: // TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    networktype = "UNKNOWN";
                    break;
                case 7: // TelephonyManager.NETWORK_TYPE_1xRTT
                    networktype = "2G";
                    break;
                case 4: // TelephonyManager.NETWORK_TYPE_CDMA:
                    networktype = "2G"; // CTDMA
                    break;
                case 13: // TelephonyManager.NETWORK_TYPE_LTE
                    networktype = "4G";
                    break;
                case 3: // TelephonyManager.NETWORK_TYPE_UMTS:
                case 8: // TelephonyManager.NETWORK_TYPE_HSDPA:
                case 10: // TelephonyManager.NETWORK_TYPE_HSPA:
                case 9: // TelephonyManager.NETWORK_TYPE_HSUPA:
                case 6: // TelephonyManager.NETWORK_TYPE_EVDO_A:
                case 5: // TelephonyManager.NETWORK_TYPE_EVDO_0:
                case 14: // TelephonyManager.NETWORK_TYPE_EHRPD:
                case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B:
                case 15: // TelephonyManager.NETWORK_TYPE_HSPAP:
                    networktype = "3G";
                    break;
                case 11://NETWORK_TYPE_IDEN = 11;
                    networktype = "2G";
                    break;
                default:
                    networktype = "4G"; //当做4G来处理
                    break;
            }
        }
        return networktype;
    }
}
