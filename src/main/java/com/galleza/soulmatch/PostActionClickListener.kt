/*
 * Click listener that opens PostActionDialog for the post in a TimelinePostActivity and turns the
 * chosen action into a two-button confirmation dialog. isSelf, true when the logged-in user owns
 * the post, goes to the dialog. Choice 1 asks to confirm a report and attaches
 * CancelPostDialogListener. Choice 2 asks to confirm a deletion and attaches
 * DeletePostDialogListener. The work runs in a main-thread coroutine handed to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.view.PostActionDialog
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostActionClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The activity can finish between the click and the coroutine starting, so no dialog
            // is built on it then.
            if (activity.isFinishing || activity.isDestroyed) return@launch
            val isSelf = TimelinePostActivity.getPostBean(activity).uid == UserManager.ins().loginUid
            PostActionDialog(activity, isSelf) {
                // Checked again because this callback runs later, after the user picks an action.
                if (activity.isFinishing || activity.isDestroyed) {
                    return@PostActionDialog
                }
                // Values other than 1 and 2 are ignored.
                when (it) {
                    1 -> {
                        val dialog = InkeDialogTwoButton(activity)
                        dialog.run {
                            hideTitle()
                            setContent("确认举报该动态?")
                            if ("".isNotBlank()) {
                                setConfirmText("")
                            }
                            setOnBtnClickListener(CancelPostDialogListener(activity))
                        }
                        dialog.showSafely()
                    }
                    2 -> {
                        val dialog = InkeDialogTwoButton(activity)
                        dialog.run {
                            hideTitle()
                            setContent("确认删除该动态?")
                            if ("".isNotBlank()) {
                                setConfirmText("")
                            }
                            setOnBtnClickListener(DeletePostDialogListener(activity))
                        }
                        dialog.showSafely()
                    }
                }
            }.show()
        }
        job.createOwnerLifecycleJob(v)
    }
}
