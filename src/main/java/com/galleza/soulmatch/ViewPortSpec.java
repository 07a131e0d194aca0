package com.galleza.soulmatch;

import android.util.Rational;

import androidx.annotation.RestrictTo;

/**
 * A description of a crop region: its aspect ratio, scale type, rotation and layout direction.
 */
public final class ViewPortSpec {

    // The crop aspect ratio.
    private Rational mAspectRatio;
    // The scale type.
    private int mScaleType;
    // The rotation.
    private int mRotation;
    // The layout direction.
    private int mLayoutDirection;

    /**
     * Constructs a {@link ViewPortSpec}.
     */
    ViewPortSpec(
            int rotation,
            Rational aspectRatio,
            int scaleType,
            int layoutDirection) {
        // Values are stored without validation. The fields have no setters, so a built spec does
        // not change.
        mRotation = rotation;
        mAspectRatio = aspectRatio;
        mScaleType = scaleType;
        mLayoutDirection = layoutDirection;
    }

    /**
     * Gets the rotation.
     */
    public int getRotation() {
        return mRotation;
    }

    /**
     * Rational describing the crop region's aspect ratio.
     */
    public Rational getAspectRatio() {
        return mAspectRatio;
    }

    /**
     * Gets the scale type.
     */
    public int getScaleType() {
        return mScaleType;
    }

    /**
     * Gets the layout direction.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int getLayoutDirection() {
        return mLayoutDirection;
    }

    /**
     * A builder for {@link ViewPortSpec}.
     */
    public static final class Builder {

        // Specifies the aspect ratio for the to-be-built {@link ViewPortSpec}.
        private final Rational mAspectRatio;

        // Specifies the rotation for the to-be-built {@link ViewPortSpec}.
        private int mRotation = 1;

        // Specifies the scale type for the to-be-built {@link ViewPortSpec}.
        private final int mScaleType;

        // Specifies the layout direction for the to-be-built {@link ViewPortSpec}.
        private int mLayoutDirection = 0;

        /**
         * Creates a {@link Builder} with the aspect ratio and scale type. Other fields keep
         * their default value.
         */
        public Builder(Rational aspectRatio, int scaleType) {
            // Aspect ratio and scale type are fixed here. Rotation defaults to 1 and layout
            // direction to 0 unless set.
            mAspectRatio = aspectRatio;
            mScaleType = scaleType;
        }

        /**
         * Sets the rotation.
         */
        public Builder setRotation(int rotation) {
            mRotation = rotation;
            return this;
        }

        /**
         * Sets the layout direction.
         *
         * @return the current builder.
         */
        public Builder setLayoutDirection(int layoutDirection) {
            mLayoutDirection = layoutDirection;
            return this;
        }

        /**
         * Creates a {@link ViewPortSpec} with configs assigned to this builder.
         */
        public ViewPortSpec build() {
            // Only the aspect ratio is validated. Rotation, scale type and layout direction pass
            // through with no range checks.
            Checks.checkNotNullMessage(mAspectRatio, "The crop aspect ratio must be set.");
            return new ViewPortSpec(
                    mRotation, mAspectRatio, mScaleType, mLayoutDirection);
        }
    }
}
