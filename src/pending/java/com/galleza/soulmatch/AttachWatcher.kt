/*
 * Waits for one view to attach, then calls the voice holder's onVoiceDone once a target view has
 * detached. On the first attach the listener removes itself from attachedView, so it fires only
 * once. It then either finishes at once, because the target is already detached, or adds a second
 * listener on the target that removes itself and finishes on detach.
 */
package com.galleza.soulmatch

import android.view.View

internal class AttachWatcher(
    private val attachedView: View,
    private val targetView: View,
    private val voiceHolder: UserInfoEditFragment.VoiceViewHolder
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        attachedView.removeOnAttachStateChangeListener(this)
        val target = targetView
        // Finish right away if the target is already detached, otherwise once it detaches
        if (!ViewAttachUtils.isAttached(target)) {
            voiceHolder.onVoiceDone()
        } else {
            target.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) = Unit

                override fun onViewDetachedFromWindow(view: View) {
                    target.removeOnAttachStateChangeListener(this)
                    voiceHolder.onVoiceDone()
                }
            })
        }
    }

    override fun onViewDetachedFromWindow(view: View) = Unit
}
