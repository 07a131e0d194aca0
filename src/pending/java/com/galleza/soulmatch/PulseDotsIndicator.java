/*
 * Drives three dot scales for a loading indicator. Each dot repeats a 900 ms animation from 1.0
 * down to 0.3 and back, writes the value into scales at its index and asks for a redraw. The
 * middle dot starts at once and the outer two 250 ms later. The animators are started here as well
 * as returned.
 */
package com.galleza.soulmatch;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class PulseDotsIndicator extends LoadingIndicator {

    @Override
    public List<Animator> createAnimators() {
        ValueAnimator anim;
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            anim = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);

            anim.setDuration(900);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            // the middle dot starts first, the outer dots follow after 250 ms
            anim.setStartDelay(new long[]{250, 0, 250}[i]);
            final int index = i;
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The indexes run from 0 to 2, so scales must hold at least three entries.
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            anim.start();
            animators.add(anim);
        }
        return animators;
    }
}
