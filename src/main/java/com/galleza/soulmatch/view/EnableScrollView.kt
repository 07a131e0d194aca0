/*
 * ScrollView whose scrolling can be switched off at runtime. When scrollEnabled is false,
 * interception and touch handling both return false. The view then neither takes gestures from its
 * children nor consumes drags itself.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class EnableScrollView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private var scrollEnabled = true

    /**
     * Takes effect on the next touch event; a scroll already in progress is not stopped here.
     */
    fun setScrollAble(scrollAble: Boolean) {
        scrollEnabled = scrollAble
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollEnabled) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollEnabled) {
            super.onTouchEvent(ev)
        } else false
    }
}
