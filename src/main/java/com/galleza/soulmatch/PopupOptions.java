/*
 * Holds popup display settings behind getters, created through the nested Builder: set the needed
 * values on a Builder, then call build to copy its current values into a new PopupOptions that has
 * no setters.
 */
package com.galleza.soulmatch;

public final class PopupOptions {

    private boolean animated;
    private boolean clickable;
    private int duration;
    private int paddingTop;
    private int elevation;
    private int offsetY;
    private int gravity;

    /**
     * Package-private, so code outside this package gets instances only through Builder; the
     * parameter order differs from the field order, with clickable first and animated third.
     */
    PopupOptions(boolean clickable, int duration, boolean animated,
                 int paddingTop, int elevation,int offsetY,int gravity) {
        this.animated = animated;
        this.paddingTop = paddingTop;
        this.clickable = clickable;
        this.duration = duration;
        this.elevation = elevation;
        this.offsetY = offsetY;
        this.gravity = gravity;
    }

    public boolean isAnimated() {
        return animated;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getDuration() {
        return duration;
    }

    public int getElevation() {
        return elevation;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getGravity() {
        return gravity;
    }

    public static final class Builder {

        /**
         * Numeric settings start at -1 and both flags at false, and build passes these on
         * unchanged for anything never set.
         */
        int duration = -1;
        int paddingTop = -1;
        boolean animated;
        boolean clickable;
        int elevation = -1;
        int offsetY = -1;
        int gravity = -1;

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /**
         * Duration and the animated flag are only set together, so choosing a duration also states
         * whether to animate.
         */
        public Builder setDuration(int duration, boolean animated) {
            this.duration = duration;
            this.animated = animated;
            return this;
        }

        public Builder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public Builder setElevation(int elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Each call copies the current values, so one Builder can produce several instances.
         */
        public PopupOptions build(){
            return new PopupOptions(clickable,duration,animated,paddingTop,elevation,offsetY,gravity);
        }
    }
}
