package com.facebook.fresco.animation.drawable;

/**
 * Stand-in for Fresco's animated-drawable AnimationListener (not served at Fresco 2.6.0): the
 * state changes of an AnimatedDrawable2.
 */
public interface AnimationListener {
    void onAnimationStart(AnimatedDrawable2 drawable);

    void onAnimationStop(AnimatedDrawable2 drawable);

    void onAnimationReset(AnimatedDrawable2 drawable);

    void onAnimationRepeat(AnimatedDrawable2 drawable);

    void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber);
}
