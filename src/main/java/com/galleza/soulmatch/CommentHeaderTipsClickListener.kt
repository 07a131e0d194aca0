/*
 * Hides the comment tips and shows the divider on the main thread, for clicks that
 * ImageUtil.isDoubleClick does not flag as repeats.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentHeaderTipsClickListener(private val owner: TimelinePostActivity.CommentHeaderHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!ImageUtil.isDoubleClick(view)) {
            GlobalScope.launch(Dispatchers.Main) {
                owner.view.findViewById<FrameLayout>(R.id.comment_tips).visibility =
                        View.GONE
                owner.view.findViewById<View>(R.id.comment_divider).visibility = View.VISIBLE
                // Records the dismissal as false under showTimelineCommentTips in the default
                // Pickle.
                Pickles.getDefaultPickle().put(
                        "showTimelineCommentTips",
                        false)
            }.createOwnerLifecycleJob(view)
        }
    }
}
