/*
 * Slides a ViewSwitcher inside the given layout to its next child on a tap, ignoring rapid repeat
 * taps. The animations are loaded from the dialog's context. The dialog itself is attached as the
 * animation listener, so it receives callbacks for the incoming slide.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SlideClickListener(
        private val dialog: FamilyGroupChatMemberListDialog,
        private val layout: FrameLayout
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The animations are set before showNext, so the switch plays them.
            with(layout.findViewById<ViewSwitcher>(R.id.switcher)) {
                setInAnimation(
                        AnimationUtils.loadAnimation(dialog.context, R.anim.slide_right_in)
                                .apply {
                                    // Only the in animation gets the listener, so the out
                                    // animation sends the dialog no callbacks.
                                    setAnimationListener(dialog)
                                }
                )
                setOutAnimation(
                        AnimationUtils.loadAnimation(dialog.context, R.anim.slide_left_out)
                )
            }
            // The switcher is looked up again rather than reused from the with block.
            layout.findViewById<ViewSwitcher>(R.id.switcher).showNext()
        }.createOwnerLifecycleJob(v)
    }
}
