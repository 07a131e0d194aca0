package com.galleza.soulmatch;

import android.os.Build;

/**
 * How network details can be read on this device.
 */
public final class NetworkCompat {

    private NetworkCompat() {
    }

    /**
     * From Android 4.2 (API 17) the APN table can only be read with WRITE_APN_SETTINGS, which
     * apps do not get: the APN and proxy then come from the system's network info.
     */
    public static boolean useSystemApn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
}
