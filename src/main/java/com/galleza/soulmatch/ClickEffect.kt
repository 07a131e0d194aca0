package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press feedback for a tappable view of the feed: it dims while a finger is down and comes back
 * when the finger lifts or the touch is cancelled. The touch is not consumed, so clicks still
 * reach the click listener.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.addClickEffect() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}
