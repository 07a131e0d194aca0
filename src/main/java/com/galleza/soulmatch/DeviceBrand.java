/*
 * Reads Build.BRAND once, when the class loads, and sets a fixed boolean flag for each of several
 * brands.
 */
package com.galleza.soulmatch;

import android.os.Build;

public class DeviceBrand {
    public final static boolean isOppo;
    public final static boolean isVivo;
    public final static boolean isHuawei;
    public final static boolean isHonor;
    public final static boolean isSamsung;
    public final static boolean isNubia;
    static {
        // The brand is upper-cased first, so the contains checks below match substrings in any
        // case, while the first three checks need the whole brand to match.
        String manufacturer = Build.BRAND.toUpperCase();
        isOppo = manufacturer.equalsIgnoreCase("OPPO");
        isVivo = manufacturer.equalsIgnoreCase("VIVO");
        isHuawei = manufacturer.equalsIgnoreCase("HUAWEI");
        isHonor = manufacturer.contains("HONOR");
        isSamsung = manufacturer.contains("SAMSUNG");
        isNubia = manufacturer.contains("NUBIA");
    }
}
