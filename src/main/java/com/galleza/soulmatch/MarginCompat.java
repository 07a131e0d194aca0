/*
 * Reads and writes the start and end margins of MarginLayoutParams. On SDK 17 and newer it uses
 * the layout-direction-aware methods. On older releases it falls back to the raw left and right
 * margin fields.
 */
package com.galleza.soulmatch;

import android.os.Build;
import android.view.ViewGroup;

public final class MarginCompat {

    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        // Before API 17 there is no start/end concept, so start is always treated as left,
        // whatever the layout direction.
        if (Build.VERSION.SDK_INT >= 17) {
            return lp.getMarginStart();
        } else {
            return lp.leftMargin;
        }
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        if (Build.VERSION.SDK_INT >= 17) {
            return lp.getMarginEnd();
        } else {
            return lp.rightMargin;
        }
    }

    public static void setMarginStart(ViewGroup.MarginLayoutParams lp, int marginStart) {
        if (Build.VERSION.SDK_INT >= 17) {
            lp.setMarginStart(marginStart);
        } else {
            lp.leftMargin = marginStart;
        }
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams lp, int marginEnd) {
        if (Build.VERSION.SDK_INT >= 17) {
            lp.setMarginEnd(marginEnd);
        } else {
            lp.rightMargin = marginEnd;
        }
    }

    /**
     * Below API 17 this does nothing, since margins there exist only as left and right.
     */
    public static void resolveLayoutDirection(ViewGroup.MarginLayoutParams lp, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= 17) {
            lp.resolveLayoutDirection(layoutDirection);
        }
    }
}
