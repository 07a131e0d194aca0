/*
 * Bottom-sheet dialog offering a delete action. onContentInflated inflates the action layout into
 * the sheet's content frame and wires the delete item. A click not rejected as a double click
 * launches on the main dispatcher, invokes call with code 2, then dismisses. The launched job is
 * handed to createOwnerLifecycleJob together with the clicked view.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentActionDialog(activity: FragmentActivity, val call: (Int) -> Unit) : BottomSheetDialog(activity) {
    lateinit var delete: TextView
    override fun onContentInflated(content: FrameLayout) {
        View.inflate(requireHostActivity(), R.layout.layout_comment_action, content)
        delete = content.findViewById<TextView>(R.id.action_item_delete).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ActionClickListener(this@CommentActionDialog))
        }
    }

    companion object

    class ActionClickListener(private val dialog: CommentActionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            // Repeat taps reported by isDoubleClick are dropped, so call does not fire twice for
            // one gesture.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // 2 is the only code this dialog passes, and it is delivered before the dialog is
                // dismissed.
                dialog.call(2)
                dialog.dismiss()
            }.also { createOwnerLifecycleJob(it, view) }
        }
    }
}
