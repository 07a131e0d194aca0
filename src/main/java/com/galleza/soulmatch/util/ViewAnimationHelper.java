/*
 * Each public method builds a new ObjectAnimator on one view property and passes it to start.
 * start applies the duration, the start delay and the optional listener, then starts the animator
 * at once. Nothing is kept or cancelled here.
 */
package com.galleza.soulmatch.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * One-shot property animations on a view, each after a delay, with an optional listener.
 */
public class ViewAnimationHelper {

    public static void rotate(View view, long duration, long delay, int repeatCount,
                              Animator.AnimatorListener listener, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
        // 0 plays once and 2 plays three times; ValueAnimator.INFINITE repeats until cancelled.
        animator.setRepeatCount(repeatCount);
        start(animator, duration, delay, listener);
    }

    public static void translateX(View view, float from, float to, long duration, long delay,
                                  Animator.AnimatorListener listener) {
        start(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to), duration, delay, listener);
    }

    public static void fadeIn(View view, long duration, long delay, Animator.AnimatorListener listener) {
        // Set at once, not after the delay, so the view stays hidden while it waits.
        view.setAlpha(0f);
        start(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f), duration, delay, listener);
    }

    private static void start(ObjectAnimator animator, long duration, long delay, Animator.AnimatorListener listener) {
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
