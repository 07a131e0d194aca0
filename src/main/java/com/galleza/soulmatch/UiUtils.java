package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

/**
 * Theme colour lookup and the rounded backgrounds the common dialogs and buttons draw.
 */
public class UiUtils {

    /**
     * The theme's colorPrimary; 0 when the theme does not set it.
     */
    public static int getThemeColorPrimary(Context context) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }

    /**
     * A rectangle with rounded corners of radius px, filled with color, or only outlined in color
     * (1dp) when filled is false.
     */
    public static StateListDrawable createRoundedBackground(Context context, int color, int radius, boolean filled) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        if (filled) {
            shape.setColor(color);
        } else {
            shape.setColor(Color.TRANSPARENT);
            int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    context.getResources().getDisplayMetrics());
            shape.setStroke(stroke, color);
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{}, shape);
        return drawable;
    }

    /**
     * fillColor with a strokeColor border strokeWidth px wide; radii as for
     * GradientDrawable.setCornerRadii (x, y per corner, from top-left clockwise).
     */
    public static Drawable createStrokeDrawable(int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
