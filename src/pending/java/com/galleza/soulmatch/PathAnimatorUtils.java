/*
 * Builds an ObjectAnimator that moves a PointF property along a Path, choosing the platform API by
 * SDK level.
 */
package com.galleza.soulmatch;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

public class PathAnimatorUtils {
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path target_s_property_path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the Path overload animates PointF directly, so no type converter
            // is passed.
            return ObjectAnimator.ofObject(target, property, null, target_s_property_path);
        }
        return ObjectAnimator.ofFloat(target, new PathProperty<T>(property, target_s_property_path), new float[]{0, 1});
    }
}
