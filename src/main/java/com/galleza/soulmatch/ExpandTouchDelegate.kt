package com.galleza.soulmatch

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Lets [delegateView] take touches in a wider area of its parent: its hit rect grown by
 * [expand]'s left, top, right and bottom. The area follows the view when it moves or resizes.
 */
class ExpandTouchDelegate(private val expand: Rect, private val delegateView: View) :
    TouchDelegate(Rect(), delegateView) {

    private val bounds = Rect()
    private var delegateTargeted = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        delegateView.getHitRect(bounds)
        bounds.set(
            bounds.left - expand.left,
            bounds.top - expand.top,
            bounds.right + expand.right,
            bounds.bottom + expand.bottom
        )
        var sendToDelegate = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                delegateTargeted = bounds.contains(event.x.toInt(), event.y.toInt())
                sendToDelegate = delegateTargeted
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                sendToDelegate = delegateTargeted
            }
            MotionEvent.ACTION_CANCEL -> {
                sendToDelegate = delegateTargeted
                delegateTargeted = false
            }
        }
        if (!sendToDelegate) return false
        // The delegate sees the touch at its centre, so it counts as inside.
        event.setLocation(delegateView.width / 2f, delegateView.height / 2f)
        return delegateView.dispatchTouchEvent(event)
    }
}
