/*
 * Animation update listener that, while the view's pivot X is zero or less, moves it to 0.308 of
 * the view width.
 */
package com.galleza.soulmatch

import android.animation.ValueAnimator
import android.view.View

internal class PivotXAdjuster(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
            if (view.pivotX <= 0) {
                view.pivotX = view.width * 0.308f
            }
        }
}
