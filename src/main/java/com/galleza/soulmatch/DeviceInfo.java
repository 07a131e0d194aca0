package com.galleza.soulmatch;

import android.os.Build;

/**
 * The device name that login requests send as dev_name.
 */
public final class DeviceInfo {
    public static String devName = Build.MODEL;

    private DeviceInfo() {
    }
}
