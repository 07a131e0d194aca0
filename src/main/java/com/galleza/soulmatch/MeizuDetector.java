/*
 * Compares the Build manufacturer, device and product strings with fixed values; all three must
 * match, and only the manufacturer check ignores case.
 */
package com.galleza.soulmatch;

import android.os.Build;

public class MeizuDetector {

    public static boolean isMeizuMxDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("Meizu") &&
                Build.DEVICE.startsWith("mx") &&
                Build.PRODUCT.startsWith("meizu_mx");
    }
}
