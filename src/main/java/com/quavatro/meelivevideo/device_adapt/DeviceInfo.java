package com.quavatro.meelivevideo.device_adapt;

import android.os.Build;

/**
 * Facts about this device for the video SDK's quality reports.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The Android version, for example "13". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Brand and model, for example "google_Pixel 7". */
    public static String getDeviceBrand() {
        return Build.BRAND + "_" + Build.MODEL;
    }

    /** The chip (hardware) name, else the first supported ABI. */
    public static String getCpu() {
        if (Build.HARDWARE != null && !Build.HARDWARE.isEmpty()) {
            return Build.HARDWARE;
        }
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The system's HTTP user agent, or an empty string. */
    public static String getUAStr() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
