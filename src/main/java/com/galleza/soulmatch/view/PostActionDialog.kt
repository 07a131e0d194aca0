/*
 * A bottom sheet with a single action entry: its label and the code it sends depend on isMe. A
 * click passes DEL for the user's own post or REPORT otherwise to the callback, then closes the
 * sheet.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.galleza.soulmatch.R
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostActionDialog(
    activity: FragmentActivity,
    val isMe: Boolean,
    val call: (action: Int) -> Unit
) : BottomSheetDialog(activity) {
    companion object {
        const val DEL: Int = 2
        const val REPORT: Int = 1
    }

    /**
     * This is assigned only in onContentInflated, so reading it before the content is inflated
     * throws.
     */
    lateinit var action: TextView
    override fun onContentInflated(content: FrameLayout) {
        View.inflate(requireHostActivity(), R.layout.layout_post_action, content)
        action = content.findViewById(R.id.action_item_action)
        if (isMe) {
            action.text = "删除动态"
        } else {
            action.text = "举报动态"

        }
        action.enableAccessibilityClick()
        action.setOnClickListener(ActionClickListener(this))
    }

    // Ignores repeated clicks, then runs the action on the main thread and closes the dialog.
    class ActionClickListener(private val dialog: PostActionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            // A click that ImageUtil.isDoubleClick flags is dropped, so a rapid second tap does
            // not run the callback twice.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                if (dialog.isMe) {
                    dialog.call.invoke(DEL)
                } else {
                    dialog.call.invoke(REPORT)
                }
                // This dismisses the sheet only after the callback returns, so the callback runs
                // while the sheet is still showing.
                dialog.dismiss()
            }.createOwnerLifecycleJob(view)
        }

    }

}
