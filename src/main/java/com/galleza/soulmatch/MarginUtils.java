package com.galleza.soulmatch;

import android.view.ViewGroup;

/**
 * Start and end margins of layout params (the relative margins, which follow the layout
 * direction).
 */
public final class MarginUtils {

    private MarginUtils() {
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams params) {
        return params.getMarginStart();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams params) {
        return params.getMarginEnd();
    }
}
