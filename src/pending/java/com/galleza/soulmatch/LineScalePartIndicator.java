/*
 * Four-bar indicator variant that reuses the parent's drawing and overrides only the animation.
 * Each bar's start delay comes from the array passed to the constructor.
 */
package com.galleza.soulmatch;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class LineScalePartIndicator extends LineScaleIndicator {

    public LineScalePartIndicator(int[] delays) {
        super(delays);
    }

    @Override
    public List<Animator> createAnimators() {

        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            final int index = i;
            // Bars dip to 30% height and recover within 900 ms, a shorter and deeper pulse than
            // the parent's.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(900);
            scaleAnim.setRepeatCount(-1);
            // delays must hold at least four entries, or this indexing throws
            // ArrayIndexOutOfBoundsException.
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate2();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
