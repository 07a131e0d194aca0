/*
 * Holds mutable animation settings in public fields and reports whether state lies in the
 * inclusive range zero to four.
 */
package com.galleza.soulmatch;

public class AnimationState {

    public float scale = 0f;
    public float alpha = 0f;
    public long durationMs = 0;
    public int delayMs = 0;
    /**
     * The default of 4 is the upper bound that hasValidState still accepts.
     */
    public int state = 4;
    public int maxCount = 10;
    public boolean reverse = false;
    public boolean started = false;

    public boolean hasValidState() {
        return state >= 0 && state <= 4;
    }
}
