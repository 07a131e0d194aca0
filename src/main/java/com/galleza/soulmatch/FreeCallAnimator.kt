package com.galleza.soulmatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Builds the free-call tip's animation: the tip is centred over the anchor (the call button),
 * fades in, stays for [HOLD_MS] and fades out, and is hidden again at the end or on cancel.
 */
object FreeCallAnimator {
    private const val FADE_MS = 300L
    private const val HOLD_MS = 3000L

    fun create(tips: View, anchor: View): Animator {
        val fadeIn = ObjectAnimator.ofFloat(tips, View.ALPHA, 0f, 1f).setDuration(FADE_MS)
        val fadeOut = ObjectAnimator.ofFloat(tips, View.ALPHA, 1f, 0f).setDuration(FADE_MS)
        fadeOut.startDelay = HOLD_MS
        return AnimatorSet().apply {
            playSequentially(fadeIn, fadeOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    val anchorPos = IntArray(2)
                    val tipsPos = IntArray(2)
                    anchor.getLocationInWindow(anchorPos)
                    tips.getLocationInWindow(tipsPos)
                    // The tip's centre goes over the anchor's centre.
                    val anchorCenter = anchorPos[0] + anchor.width / 2f
                    val tipsCenter = tipsPos[0] - tips.translationX + tips.width / 2f
                    tips.translationX = anchorCenter - tipsCenter
                    tips.alpha = 0f
                    tips.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    tips.visibility = View.GONE
                }
            })
        }
    }
}
