/*
 * True only when the manufacturer is Meizu in any letter case, the device name starts with mx and
 * the product with meizu_mx.
 */
package com.galleza.soulmatch;

import android.os.Build;

public class DeviceCompat {
    public static boolean isMeizuMx() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")
                && Build.DEVICE.startsWith("mx")
                && Build.PRODUCT.startsWith("meizu_mx")) {
            return true;
        }
        return false;
    }
}
