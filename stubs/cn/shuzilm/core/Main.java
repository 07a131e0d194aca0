/*
 * Stand-in for the Shuzilm device-fingerprint SDK (cn.shuzilm.core), which no registry serves.
 * It computes no fingerprint: init only keeps the key, and getQueryID answers the id found in the
 * "<package>_dna" preferences the real SDK writes to (empty when none was ever written).
 */
package cn.shuzilm.core;

import android.content.Context;

public class Main {
    private static volatile String publicKey;

    public static void init(Context context, String key) {
        publicKey = key;
    }

    public static String getQueryID(Context context, String channel, String message) {
        return context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE)
                .getString("device_id", "");
    }
}
