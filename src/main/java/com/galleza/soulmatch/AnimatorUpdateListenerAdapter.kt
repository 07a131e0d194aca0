/*
 * Wraps a lambda as a ValueAnimator update listener and passes it the animator on every frame.
 */
package com.galleza.soulmatch

import android.animation.ValueAnimator

class AnimatorUpdateListenerAdapter(private val callback: (ValueAnimator) -> Unit) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        callback(animation)
    }
}
