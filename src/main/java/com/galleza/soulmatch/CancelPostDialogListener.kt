/*
 * Handles both buttons of a dialog shown over a TimelinePostActivity: confirm sends a postReport
 * request built from the activity's current postBean, and either button then passes the dialog to
 * onDialogActionDone.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostBean
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton

class CancelPostDialogListener(private val activity: TimelinePostActivity) : InkeDialogTwoButton.TwoButtonListener {
    override fun onCancel(dialog: InkeDialogTwoButton?) {
        onDialogActionDone(dialog)
    }

    override fun onConfirm(dialog: InkeDialogTwoButton?) {
        activity.launchRequestForActivity(PostApi::class.java, {api -> api.postReport(ApiPostBean(activity.postBean.postId, activity.postBean.uid)) }, ReportPostSuccessCallback, ReportPostErrorCallback, onError = ReportPostExceptionCallback)

        onDialogActionDone(dialog)
    }
}
