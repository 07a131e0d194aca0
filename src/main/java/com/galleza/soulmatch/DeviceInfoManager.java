/*
 * Singleton that reads device, SIM and Wi-Fi identifiers into one shared DeviceState and keeps it
 * current. init must run first: it stores the application context, fills the state and registers a
 * connectivity receiver. refresh rereads the SIM values and refreshNetwork rereads the network
 * values; refresh throws a NullPointerException if init never stored a context. Callers can also
 * override values through a DeviceInfoBuilder, whose apply copies only its non-null values into
 * the same DeviceState. encode reverses a string and Base64-encodes it.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quavatro.ingkee.atom.AtomNetworkChangeReceiver;

public class DeviceInfoManager {

    private static final String TAG = DeviceInfoManager.class.getSimpleName();

    /**
     * Application context set by init; it stays null until init receives a non-null context.
     */
    private Context context;

    /**
     * The one DeviceState every caller sees; getState returns this object itself, so later
     * refreshes show up through references handed out earlier.
     */
    private DeviceState info = new DeviceState();

    private DeviceInfoManager() {}

    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {

        // A null context leaves the manager untouched, with context still null and the state
        // unfilled.
        if (context == null) return;
        // Keeping the application context stops this static singleton from holding on to a
        // shorter-lived context.
        this.context = context.getApplicationContext();

        info.appId = getAndroidId();
        info.userAgent = getUserAgent();
        info.imsi = getSubscriberId();
        info.imei = getDeviceId();
        info.iccid = getSimSerialNumber();
        info.sdkVersion = getAndroidVersion();
        info.manufacturer = getManufacturer();
        // Same call and code as in refreshNetwork, so both compute connectionType the same way.
        info.connectionType = NetworkUtils.getNetworkTypeByCode(6, this.context);
        info.mtId = getWifiSsid();
        info.mtxId = getWifiBssid();
        // Each call registers a new receiver, so calling init twice leaves two receivers
        // registered.
        registerConnectivityReceiver();

    }

    public DeviceInfoBuilder newBuilder() {
        return new DeviceInfoBuilder();
    }


    public DeviceState getState() {
        return info;
    }

    /**
     * Rereads only the three SIM values; appId, userAgent and the network fields keep their
     * earlier values.
     */
    public void refresh() {
        info.imsi = getSubscriberId();
        info.imei = getDeviceId();
        info.iccid = getSimSerialNumber();
    }

    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * @return ua:strip " "
     */
    private String getUserAgent() {
        // Stays "" only if building the string fails; for example, manufacturer "Google" and model
        // "Pixel 7" give "GooglePixel7".
        String ua = "";
        try {
            ua = Build.MANUFACTURER + Build.MODEL;
            ua = ua.replace(" ", "");
        } catch (Exception e) {
            Log.e(TAG, "getUa Error");
        }
        return ua;
    }

    private String getSubscriberId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        try {
            // A thrown exception (for example, a missing permission) leaves "", but if the call
            // returns null, null is what gets stored.
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            Log.e(TAG, "get IMSI Error");
        }
        return imsi;
    }

    private String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            // Same pattern as getSubscriberId: an exception gives "", while a null return is
            // passed on as null.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "get IMEI Error");
        }
        return imei;

    }

    private String getSimSerialNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iccid = "";
        try {
            // Same pattern again: an exception gives "", while a null return is passed on as null.
            iccid = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            Log.e(TAG, "get ICC Error");
        }
        return iccid;
    }


    private String getAndroidVersion() {

        // For example, SDK_INT 33 gives "android_33".
        return "android_" + Integer.toString(android.os.Build.VERSION.SDK_INT);
    }


    private String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    private String getWifiSsid() {
        String[] wifi = getWifiInfo();

        // Index 0 is the hashed SSID. getWifiSsid and getWifiBssid each query Wi-Fi separately, so
        // the two values come from two reads and can disagree if the connection changes between
        // them.
        return (wifi == null || wifi.length < 2) ? "" : wifi[0];
    }

    private String getWifiBssid() {
        String[] wifi = getWifiInfo();

        return (wifi == null || wifi.length < 2) ? "" : wifi[1];
    }

    /**
     * @return [md5 of SSID, BSSID without colons]
     */
    private String[] getWifiInfo() {
        String filterSsid = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // With no connection info, both parts are empty strings.
            if (info == null) return new String[]{"", ""};
            String ssid = info.getSSID();
            String bssid = info.getBSSID();

            if (!TextUtils.isEmpty(ssid)) {
                // The raw SSID is never stored; only the Md5Utils digest of its default-charset
                // bytes is kept.
                filterSsid = Md5Utils.md5(ssid.getBytes());
            }
            String filterBssid = "";
            if (!TextUtils.isEmpty(bssid)) {
                // For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a BSSID with no colon
                // is left as "".
                if (bssid.contains(":")) {
                    filterBssid = bssid.replaceAll(":", "");
                }
            }
            return new String[]{filterSsid, filterBssid};
        } catch (Throwable ignore) {
            return new String[]{filterSsid, ""};
        }


    }

    /**
     * Re-reads the connection type and the Wi-Fi info.
     */
    public void refreshNetwork() {
        // Repeats init's network reads but does not register another receiver.
        info.connectionType = NetworkUtils.getNetworkTypeByCode(6, context);
        info.mtId = getWifiSsid();
        info.mtxId = getWifiBssid();
    }

    private void registerConnectivityReceiver() {
        final IntentFilter connChangeFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Highest priority, so this receiver runs first when the broadcast is delivered in order.
        connChangeFilter.setPriority(Integer.MAX_VALUE);
        AtomNetworkChangeReceiver atomNetworkChangeReceiver = new AtomNetworkChangeReceiver();
        context.registerReceiver(atomNetworkChangeReceiver, connChangeFilter);
    }

    /**
     * Inner builder obtained from newBuilder. Every field starts as null, which apply treats as
     * "leave the current value unchanged".
     */
    public class DeviceInfoBuilder {

        private String androidId;
        private String imei;
        private String imsi;
        protected String[] wifiInfo;
        private String iccid;
        private String androidVersion;
        private String osVersion;
        private String manufacturer;
        private String model;
        private String userAgent;
        private String bssid;
        private String ssid;
        private String simSerial;
        private String networkType;

        protected String getAndroidId() {
            return this.androidId;
        }

        protected String getImei() {
            return this.imei;
        }

        protected String getImsi() {
            return this.imsi;
        }

        protected String[] getWifiInfo() {
            return this.wifiInfo;
        }

        protected String getIccid() {
            return this.iccid;
        }

        protected String getAndroidVersion() {
            return this.androidVersion;
        }

        protected String getOsVersion() {
            return this.osVersion;
        }

        protected String getManufacturer() {
            return this.manufacturer;
        }

        protected String getModel() {
            return this.model;
        }

        protected String getUserAgent() {
            return this.userAgent;
        }

        protected String getBssid() {
            return this.bssid;
        }

        protected String getSsid() {
            return this.ssid;
        }

        protected String getSimSerial() {
            return this.simSerial;
        }

        public String getNetworkType() {
            return networkType;
        }

        public DeviceInfoBuilder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public DeviceInfoBuilder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public DeviceInfoBuilder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        /**
         * Replaces any earlier array with a new two-element array, with the SSID at index 0 and
         * the BSSID at index 1.
         */
        public DeviceInfoBuilder setWifiInfo(String ssid, String bssid) {
            this.wifiInfo = new String[2];
            wifiInfo[0] = ssid;
            wifiInfo[1] = bssid;
            return this;
        }

        public DeviceInfoBuilder setIccid(String iccid) {
            this.iccid = iccid;
            return this;
        }

        public DeviceInfoBuilder setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
            return this;
        }

        public DeviceInfoBuilder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public DeviceInfoBuilder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public DeviceInfoBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public DeviceInfoBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public DeviceInfoBuilder setSimSerial(String simSerial) {
            this.simSerial = simSerial;
            return this;
        }

        public DeviceInfoBuilder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * Writes into the singleton's shared state, so the change is visible to every holder of
         * getState's result.
         */
        public void apply() {
            DeviceInfoManager.getInstance().copyFrom(this);
        }
    }

    /**
     * Each non-null builder value overwrites one DeviceState field, and a null one keeps the
     * existing value. An empty string is not null, so it still overwrites. The targets do not
     * follow the builder's names: for example, the value from setImei lands in clientVersion, the
     * one from setIccid in deviceId, and the one from setUserAgent in ramInfo.
     */
    private void copyFrom(DeviceInfoBuilder builder) {
        if (builder == null) return;
        if (builder.getAndroidId() != null) {
            info.languageCode = builder.getAndroidId();
        }
        if (builder.getImei() != null) {
            info.clientVersion = builder.getImei();
        }
        if (builder.getImsi() != null) {
            info.channelCode = builder.getImsi();
        }
        if (builder.getWifiInfo() != null) {
            // The builder's array is stored by reference, not copied.
            info.wifiInfo = builder.getWifiInfo();
        }
        if (builder.getIccid() != null) {
            info.deviceId = builder.getIccid();
        }
        if (builder.getAndroidVersion() != null) {
            info.androidVersion = builder.getAndroidVersion();
        }
        if (builder.getOsVersion() != null) {
            info.osVersion = builder.getOsVersion();
        }
        if (builder.getManufacturer() != null) {
            info.vendor = builder.getManufacturer();
        }
        if (builder.getModel() != null) {
            info.model = builder.getModel();
        }
        if (builder.getUserAgent() != null) {
            info.ramInfo = builder.getUserAgent();
        }
        if (builder.getBssid() != null) {
            info.bssid = builder.getBssid();
        }
        if (builder.getSsid() != null) {
            info.ssid = builder.getSsid();
        }
        if (builder.getSimSerial() != null) {
            info.simSerial = builder.getSimSerial();
        }
        if (builder.getNetworkType() != null) {
            info.networkType = builder.getNetworkType();
        }
    }

    /**
     * For example, "abc" is reversed to "cba" and encoded as "Y2Jh". Null or empty input gives "".
     */
    public String encode(String need) {
        return encodeBytes(reverse2(need));
    }

    private String encodeBytes(String sign) {
        if (TextUtils.isEmpty(sign)) return "";

        // Uses the platform default charset, so non-ASCII input depends on the device setting.
        byte[] in = sign.getBytes();
        // NO_WRAP keeps the output on a single line with no trailing newline.
        return Base64.encodeToString(in, Base64.NO_WRAP);
    }

    private String reverse2(String sign) {
        if (TextUtils.isEmpty(sign)) return "";
        sign = new StringBuilder(sign).reverse().toString();
        return sign;
    }
}
