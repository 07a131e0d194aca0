/*
 * Groups Android framework attribute ids into int arrays for reading transition, scene and
 * animator attributes, where each result index matches the attribute's position in its array. The
 * InlinedApi suppression silences lint about attributes newer than the minimum SDK.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;

@SuppressLint("InlinedApi")
public class TransitionStyleable {
    /**
     * For example, reading with this array puts targetClass at index 0 and excludeName at index 5.
     */
    static final int[] targetAttributes = {
            android.R.attr.targetClass,
            android.R.attr.targetId,
            android.R.attr.excludeId,
            android.R.attr.excludeClass,
            android.R.attr.targetName,
            android.R.attr.excludeName
    };

    /**
     * Index 0 is fromScene, 1 is toScene and 2 is transition.
     */
    static final int[] sceneAttributes = {
            android.R.attr.fromScene,
            android.R.attr.toScene,
            android.R.attr.transition,
    };

    /**
     * Reading order is interpolator at 0, duration at 1, startDelay at 2 and matchOrder at 3.
     */
    public static final int[] animatorAttributes = {
            android.R.attr.interpolator,
            android.R.attr.duration,
            android.R.attr.startDelay,
            android.R.attr.matchOrder,
    };

    public static final int[] resizeClipAttributes = {
            android.R.attr.resizeClip,
    };

    public static final int[] transitionVisibilityModeAttributes = {
            android.R.attr.transitionVisibilityMode,
    };

    public static final int[] fadingModeAttributes = {
            android.R.attr.fadingMode,
    };

    public static final int[] reparentAttributes = {
            android.R.attr.reparent,
            android.R.attr.reparentWithOverlay,
    };

    public static final int[] slideEdgeAttributes = {
            android.R.attr.slideEdge,
    };

    public static final int[] transitionOrderingAttributes = {
            android.R.attr.transitionOrdering,
    };

    /**
     * Two minimum angles at indices 0 and 1, then maximumAngle at 2.
     */
    public static final int[] angleAttributes = {
            android.R.attr.minimumHorizontalAngle,
            android.R.attr.minimumVerticalAngle,
            android.R.attr.maximumAngle,
    };

    public static final int[] patternPathDataAttributes = {
            android.R.attr.patternPathData,
    };
}
