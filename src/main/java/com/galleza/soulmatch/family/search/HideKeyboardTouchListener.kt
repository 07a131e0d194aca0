/*
 * Hides the soft keyboard as soon as a finger touches the view this listener is attached to.
 */
package com.galleza.soulmatch.family.search

import android.view.MotionEvent
import android.view.View
import com.galleza.soulmatch.KeyboardHelper

internal object HideKeyboardTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) KeyboardHelper.hideKeyboard(v)
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false
    }
}
