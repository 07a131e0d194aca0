/*
 * Handles both buttons of a dialog for a TimelinePostActivity: confirm sends a delete request for
 * the current post, and either button then calls onDialogActionDone.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostBean
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton

class DeletePostDialogListener(private val activity: TimelinePostActivity) : InkeDialogTwoButton.TwoButtonListener {
    override fun onCancel(dialog: InkeDialogTwoButton?) {
        onDialogActionDone(dialog)
    }

    override fun onConfirm(dialog: InkeDialogTwoButton?) {
        activity.launchRequestForActivity(PostApi::class.java, { api -> api.delete(ApiPostBean(activity.postBean.postId, activity.postBean.uid)) }, {
            activity.skipSave = true
            activity.finish()
            // On success, the post's entity form supplies providerUnique, which together with the
            // post's uid removes the post from the timeline repository.
            val entity = activity.postBean.toEntity()
            UserRepository.getInstance().timelineRepository.removeFlash(activity.postBean.uid, entity.providerUnique())
            if(!activity.isFinishing){
                activity.finish()
            }
        }, DeletePostErrorCallback, onError = DeletePostExceptionCallback)

        onDialogActionDone(dialog)
    }
}
