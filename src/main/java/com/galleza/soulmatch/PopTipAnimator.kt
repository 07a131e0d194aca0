/*
 * Builds the tip animation as one sequence: pop in, shake, then fade out and hide. It first
 * positions the target from the anchor's on-screen rectangle. The first set shows the target when
 * it starts, and the exit set sets it to GONE when it ends. The caller must start the returned
 * AnimatorSet.
 */
package com.galleza.soulmatch

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object PopTipAnimator {


    fun createAnimation(target: View, anchor: View): AnimatorSet {

        val rect = Rect()
        // The anchor's visible bounds, in window coordinates, give the point the tip is placed
        // against.
        anchor.getGlobalVisibleRect(rect)

        AppLog.debug(formatLogMessage("prepareFreeCallUI():$rect"))

        val extraPadding = 87.dpToPxInt()
        val extraPadding2 = 87.dpToPxInt()

        val lp = target.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            // Moves the target's left edge to 87dp left of the anchor's horizontal center: an
            // anchor with left 300 and width 200 at density 2 gives 300 + 100 - 174 = 126.
            lp.leftMargin = rect.left + rect.width() / 2 - extraPadding
            // Puts the target's top 87dp above the anchor's top. This is done only when the layout
            // params support margins.
            lp.topMargin = rect.top - extraPadding2
        }

        val animatorSet = AnimatorSet()

        // first animation
        val firstAnimation = AnimatorSet()
        // The target becomes VISIBLE when this pop-in set starts, so it can start out hidden.
        firstAnimation.addListener(ShowOnStartListener(target))

        // The fade-in runs for 166 ms, but the set lasts the full 498 ms of the move and scale
        // animators.
        val fadeIn = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).apply {
            duration = 166L
        }

        // The target starts 12dp below its place and rises into it.
        val translationY1 = 12f.dpToPx()
        val moveUp = ObjectAnimator.ofFloat(target, "translationY", translationY1, 0.0f).apply {
            duration = 498L
        }

        val zoomInFraction = 0.16f
        // The target grows from 16% to full size. The pivot listeners place the pivot at 30.8% of
        // the width and at the bottom edge when no pivot is set, so it grows out of that point.
        val scaleX1 = ObjectAnimator.ofFloat(target, "scaleX", zoomInFraction, 1.0f).apply {
            addUpdateListener(PivotXAdjuster(target))
            duration = 498L
        }

        val scaleY1 = ObjectAnimator.ofFloat(target, "scaleY", zoomInFraction, 1.0f).apply {
            addUpdateListener(PivotYAdjuster(target))
            duration = 498L
        }

        firstAnimation.playTogether(fadeIn, moveUp, scaleX1, scaleY1)

        // shake animation
        val shakeFraction = 3.0f
        val translationY2 = 0.0f
        // Two dips of 3dp upward, with 0 between them: five keyframes over 664 ms give four steps
        // of 166 ms each.
        val translationY3 = (-shakeFraction).dpToPx()
        val translationY4 = (-shakeFraction).dpToPx()
        val translationY5 = 0.0f
        val shakeAnimation = ObjectAnimator.ofFloat(target, "translationY", translationY2, translationY3, translationY2, translationY4, translationY5).apply {
            duration = 664L
        }

        val exitAnimation = AnimatorSet()
        // The target is set to GONE once the exit set ends, so it takes no space after the tip
        // closes.
        exitAnimation.addListener(HideOnEndListener(target))

        val fadeOut = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f).apply {
            duration = 332L
        }

        val translationY6 = 0.0f
        val translationY7 = 12f.dpToPx()

        val moveDown = ObjectAnimator.ofFloat(target, "translationY", translationY6, translationY7).apply {
            duration = 332L
        }

        val scaleDownFraction = 0.16f
        val scaleX2 = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, scaleDownFraction).apply {
            duration = 332L
        }

        val scaleY2 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, scaleDownFraction).apply {
            duration = 332L
        }

        exitAnimation.playTogether(fadeOut, moveDown, scaleX2, scaleY2)
        // The tip stays still for 830 ms after the shake before the 332 ms exit begins.
        exitAnimation.startDelay = 830L

        // Total length: 498 + 664 + 830 + 332 = 2324 ms.
        animatorSet.playSequentially(firstAnimation, shakeAnimation, exitAnimation)
        return animatorSet
    }
}
