/*
 * Handles a click on a comment control by focusing the post's comment input field and opening the
 * soft keyboard for it, with the work run on the main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentFocusListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks for which ImageUtil.isDoubleClick returns true start no work at all.
        if (!ImageUtil.isDoubleClick(view)) {
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The field is looked up by id for each call, so both steps act on the view the
                // activity currently holds.
                activity.findViewById<AppCompatEditText>(R.id.comment_input_text).requestFocus()
                KeyboardHelper.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.comment_input_text))
            }
            // The launched job is passed to createOwnerLifecycleJob together with the clicked
            // view.
            createOwnerLifecycleJob(job, view)
        }
    }
}
