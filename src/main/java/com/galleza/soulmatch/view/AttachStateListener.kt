/*
 * Defers a dialog's enter animation until the anchor view joins a window, then removes itself so
 * that the animation starts only once.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.animation.Animation

internal class AttachStateListener(
    private val anchor: View,
    private val dialog: BottomBaseDialog,
    private val animation: Animation
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        anchor.removeOnAttachStateChangeListener(this)
        dialog.parent.startAnimation(animation)
    }

    override fun onViewDetachedFromWindow(v: View) {

    }
}
