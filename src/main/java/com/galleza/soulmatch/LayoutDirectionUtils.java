package com.galleza.soulmatch;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Reads a view's resolved layout direction (View.LAYOUT_DIRECTION_LTR or LAYOUT_DIRECTION_RTL).
 */
public class LayoutDirectionUtils {

    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }
}
