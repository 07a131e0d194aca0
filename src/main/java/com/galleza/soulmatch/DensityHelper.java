/*
 * Converts dp to pixels and back with the system display density, read on each static call or
 * cached once per instance.
 */
package com.galleza.soulmatch;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityHelper {

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before truncation rounds positive values: 10 dp at density 2.75 becomes 28.
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }

    public static float pxToDp(int px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dp = px / metrics.density;
        return dp;
    }

    public float density;

    public DensityHelper() {
        density = Resources.getSystem().getDisplayMetrics().density;
    }

    public int toPx(float dp){
        int px = (int) (dp * density + 0.5f);
        return px;
    }
}
