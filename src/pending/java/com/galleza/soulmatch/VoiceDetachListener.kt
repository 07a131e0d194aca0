/*
 * Calls the voice holder's onVoiceDone when the watched view detaches, removing itself from
 * attachedView first so it fires only once.
 */
package com.galleza.soulmatch

import android.view.View

internal class VoiceDetachListener(
    private val attachedView: View,
    private val targetView: View,
    private val voiceHolder: UserInfoEditFragment.VoiceViewHolder
) : View.OnAttachStateChangeListener {
    override fun onViewDetachedFromWindow(view: View) {
        attachedView.removeOnAttachStateChangeListener(this)
        voiceHolder.onVoiceDone()
    }

    override fun onViewAttachedToWindow(view: View) = Unit
}
