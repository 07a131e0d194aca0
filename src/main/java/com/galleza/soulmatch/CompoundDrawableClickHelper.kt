/*
 * Sends taps on a TextView's left or right compound drawable to separate callbacks, and sends any
 * other tap to the view's normal click. The constructor installs the listener at once and replaces
 * any touch listener the view already had.
 */
package com.galleza.soulmatch

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class CompoundDrawableClickHelper(
    private val mTextView: TextView,
    private val onLeftDrawableClick: (View, Drawable) -> Unit = { _: View, _: Drawable -> },
    private val onRightDrawableClick: (View, Drawable) -> Unit = { _: View, _: Drawable -> }
) {
    // These index into compoundDrawables, which Android orders left, top, right, bottom.
    private var leftDrawableIndex = 0
    private val rightDrawableIndex = 2
    private val onTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // Consuming DOWN is what lets the view receive the matching UP.
                MotionEvent.ACTION_DOWN -> {
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    val leftDrawable = mTextView.compoundDrawables[leftDrawableIndex]
                    // A tap counts as a hit when rawX ≤ left + drawable width + paddingLeft. For
                    // example, left 0, width 48 and padding 16 accept rawX up to 64.
                    if (leftDrawable != null && event.rawX <= mTextView.left + leftDrawable.bounds.width() + mTextView.paddingLeft) {
                        onLeftDrawableClick(v, leftDrawable)
                        return true
                    } else {
                        val rightDrawable = mTextView.compoundDrawables[rightDrawableIndex]
                        if (rightDrawable != null
                            && event.rawX >= (mTextView.right - rightDrawable.bounds.width() - mTextView.paddingRight)
                        ) {
                            onRightDrawableClick(v, rightDrawable)
                            return true
                        } else {
                            v.performClick()
                        }
                    }
                }
            }
            // Reached on UP after performClick, and for every other action such as MOVE or CANCEL.
            return false
        }
    }
    init {
        mTextView.setOnTouchListener(onTouchListener)
    }
}
