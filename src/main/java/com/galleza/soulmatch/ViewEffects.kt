package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch feedback for tappable views.
 */
object ViewEffects {

    private const val PRESSED_ALPHA = 0.6f

    /**
     * The view dims while a finger is down on it and comes back when it lifts or the touch is
     * cancelled. The touch is not consumed, so the view's click still fires. This takes the
     * view's touch listener slot.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun addPressEffect(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }
}
