/*
 * Wraps the two android.view.Gravity calls that take a layout direction, using the direction-aware
 * forms on API 17 and above and the older forms below.
 */
package com.galleza.soulmatch;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

public final class GravityHelper {

    /**
     * 适配API 17。
     */
    public static void applyGravity(int gravity, int w, int h, Rect container,
                                    Rect outRect,
                                    int layoutDirection) {
        if (Build.VERSION.SDK_INT >= 17) {
            Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
        } else {
            Gravity.apply(gravity, w, h, container, outRect);
        }
    }

    /**
     * 适配API 17。
     */
    public static int toAbsoluteGravity(int gravity, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= 17) {
            return Gravity.getAbsoluteGravity(gravity, layoutDirection);
        } else {
            // Below API 17 the relative flag is cleared without reading the direction, so START
            // resolves like LEFT and END like RIGHT.
            return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        }
    }
}
