/*
 * Animation update listener that, while the view's pivot Y is zero or less, moves it to the view's
 * full height, its bottom edge.
 */
package com.galleza.soulmatch

import android.animation.ValueAnimator
import android.view.View

internal class PivotYAdjuster(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (view.pivotY <= 0) {
            view.pivotY = view.height * 1.0f
        }
    }
}
