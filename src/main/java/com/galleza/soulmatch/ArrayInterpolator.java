/*
 * Interpolator over a table of evenly spaced samples, with linear interpolation between
 * neighbouring samples. An input at or below 0 returns 0, and at or above 1 returns 1, not the end
 * samples.
 */
package com.galleza.soulmatch;

import android.view.animation.Interpolator;

abstract class ArrayInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    protected ArrayInterpolator(float[] fArr) {
        this.values = fArr;
        this.step = 1.0f / (fArr.length - 1);
    }

    @Override
    public float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        // With 5 values the step is 0.25. For f = 0.6, min = 2, so the result is values[2] + 0.4 *
        // (values[3] - values[2]). Capping min at length - 2 keeps min + 1 in range.
        int min = Math.min((int) ((this.values.length - 1) * f), this.values.length - 2);
        float f2 = this.step;
        return this.values[min] + (((f - (min * f2)) / f2) * (this.values[min + 1] - this.values[min]));
    }
}
