/*
 * A ViewFlipper that tells one listener the index of the child now shown, each time the displayed
 * child is set.
 */
package com.galleza.soulmatch.voice.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

class ListenableViewFlipper : ViewFlipper {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setDisplayedChild(whichChild: Int) {
        super.setDisplayedChild(whichChild)
        // The listener gets displayedChild, read after the superclass call, rather than the raw
        // argument.
        listener?.onChildChanged(displayedChild)
    }

    /**
     * Only one listener is held, so each call replaces the previous one.
     */
    fun addOnChildChangeListener(listener: OnChildChangeListener) {
        this.listener = listener
    }

    var listener: OnChildChangeListener? = null

    interface OnChildChangeListener {
        fun onChildChanged(index: Int)
    }
}
