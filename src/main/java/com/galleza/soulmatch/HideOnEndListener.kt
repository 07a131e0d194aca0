/*
 * Animator listener that sets its view to GONE when the animation ends; the start, repeat and
 * cancel callbacks do nothing.
 */
package com.galleza.soulmatch

import android.animation.Animator
import android.view.View

class HideOnEndListener(private val view: View) : Animator.AnimatorListener {

    /**
     * Android also calls this after a cancel, so a cancelled animation hides the view as well.
     */
    override fun onAnimationEnd(animator: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
