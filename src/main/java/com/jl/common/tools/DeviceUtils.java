package com.jl.common.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identifiers the SDK's requests carry. An identifier the system withholds is "".
 */
public final class DeviceUtils {

    private static volatile String oaid = "";
    private static volatile String uuid;

    private DeviceUtils() {
    }

    /**
     * The OAID that the MSA SDK gives (see ProviderAction); "" until it has answered.
     */
    public static String getOAID() {
        return oaid;
    }

    public static void setOAID(String value) {
        oaid = value == null ? "" : value;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(face.getName())) continue;
                byte[] address = face.getHardwareAddress();
                if (address == null || address.length == 0) return "";
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) builder.append(':');
                    builder.append(String.format("%02x", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.error("JL_SDK_EXCEPTION", "Read mac address exception", e);
        }
        return "";
    }

    /**
     * A random id made once per process, for a device that gives no mac address.
     */
    public static String getUUID() {
        if (uuid == null) {
            synchronized (DeviceUtils.class) {
                if (uuid == null) uuid = UUID.randomUUID().toString();
            }
        }
        return uuid;
    }

    /**
     * The Android id, else the IMEI, else the per-process UUID.
     */
    public static String getDeviceId(Context context) {
        String id = getAndroidId(context);
        if (TextUtils.isEmpty(id)) id = getIMEI(context);
        return TextUtils.isEmpty(id) ? getUUID() : id;
    }
}
