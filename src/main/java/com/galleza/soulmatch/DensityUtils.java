/*
 * Converts dp and sp sizes to whole pixels by scaling with the display density and rounding half
 * up.
 */
package com.galleza.soulmatch;

import android.content.Context;

public final class DensityUtils {
    public static int dpToPx(Context context, double dp){
        return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (context.getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }
}
