/*
 * Animator listener that makes its view VISIBLE when the animation starts; the end, repeat and
 * cancel callbacks do nothing.
 */
package com.galleza.soulmatch

import android.animation.Animator
import android.view.View

class ShowOnStartListener(private val view: View) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }
}
