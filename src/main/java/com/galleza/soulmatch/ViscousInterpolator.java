package com.galleza.soulmatch;

import android.view.animation.Interpolator;

public class ViscousInterpolator implements Interpolator {

    private static final float normalizer;
    private static final float offset;

    static {
        // Scale and shift so that the curve maps 1 to 1.
        normalizer = 1.f / curve(1.0f);
        // normalizer times curve(1) is 1, so offset comes out as 0 up to float rounding.
        offset = 1.f - normalizer * curve(1.f);
    }

    // Viscous fluid curve: exponential approach, then exponential decay.
    private static float curve(float f) {
        float t1 = 8.f * f;
        // Both branches give 1/e, about 0.3679, at t1 = 1; the constants are 1 - 1/e and 1/e.
        return t1 < 1.f ? t1 - (1 - (float) Math.exp(-t1)) :
                (1.f - (float) Math.exp(1.f - t1)) * 0.63212055f + 0.36787945f;
    }

    @Override
    public float getInterpolation(float t) {
        float val = normalizer * curve(t);
        // Offset is skipped for non-positive values so that an input of 0 maps to 0.
        return val > 0f ? val + offset : val;
    }
}
