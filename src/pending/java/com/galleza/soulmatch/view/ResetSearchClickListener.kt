/*
 * Resets the dialog's member search when its view is clicked. Double clicks are ignored.
 * Otherwise, on the main thread, it cancels any queued search, clears the keyword, calls
 * updateMembers, hides the empty view and the keyboard, and slides the ViewSwitcher back. The
 * launched job is passed to createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.KeyboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ResetSearchClickListener(
        private val dialog: FamilyGroupChatMemberListDialog,
        private val layout: FrameLayout
) : View.OnClickListener {

    override fun onClick(v: View) {
        // When ImageUtil.isDoubleClick reports true for the view, the reset is skipped, so a fast
        // repeat tap does not run it twice.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // Dispatchers.Main is required because every step reads or changes views.
        GlobalScope.launch(Dispatchers.Main) {
            // Pending search callbacks are removed first, so a queued search cannot run after the
            // keyword is cleared.
            layout.findViewById<FrameLayout>(R.id.search_layout)
                    .removeCallbacks(dialog.searchRunnable)

            layout.findViewById<AppCompatEditText>(R.id.search_keyword).setText(null)
            // Integer.MAX_VALUE / 2 evaluates to 1073741823.
            dialog.updateMembers(true, emptyList(), Integer.MAX_VALUE / 2)
            // The empty-result view is hidden because the search is being left.
            layout.findViewById<SoulMatchListEmptyView>(R.id.search_empty)
                    .visibility = View.GONE
            KeyboardHelper.hideKeyboard(layout.findViewById<AppCompatEditText>(R.id.search_keyword))

            // These are the reverse of SlideClickListener's animations, so showPrevious slides
            // back the way showNext came in.
            with(layout.findViewById<ViewSwitcher>(R.id.switcher)) {
                setInAnimation(
                        AnimationUtils.loadAnimation(dialog.context, R.anim.slide_left_in)
                )
                setOutAnimation(
                        AnimationUtils.loadAnimation(dialog.context, R.anim.slide_right_out)
                )
            }

            // The animations are set first, so this transition uses the reversed slide.
            layout.findViewById<ViewSwitcher>(R.id.switcher).showPrevious()
        }.createOwnerLifecycleJob(v)
    }
}
