/*
 * Sends an audit request with value 1 for one applicant when clicked, then updates the list from
 * the response. A main-dispatcher coroutine, bound to the view by createOwnerLifecycleJob, calls
 * auditFamilyApply through launchRequestForActivity with the activity's familyId and the member's
 * userId. The result callback branches on errorCode, the failure callback shows a message, and
 * onComplete dismisses the loading dialog.
 */
package com.galleza.soulmatch.family.apply

import android.view.View
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.soulmatch.family.http.ApplyMemberBean
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.showDelayed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApproveMemberClickListener(
    private val holder: FamilyApplyListActivity.ApplyViewHolder,
    private val member: ApplyMemberBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val activity = holder.activity
            // The row index is read before the request, so removal later uses this captured index
            // rather than the row's position when the response arrives.
            val position = holder.adapterPosition
            val loading = LoadingDialog.Builder(activity).build()
            activity.launchRequestForActivity(ChatGroupFamilyService::class.java, {
                auditFamilyApply(
                    ApiChatGroupFamilyApplyAuditParam(
                        activity.familyId,
                        1,
                        arrayListOf(member.user.userId)
                    )
                )
            }, { result ->
                when (result.errorCode) {
                    // Codes 0 and 100402 both drop the row, 100408 shows the server's message or a
                    // fixed fallback text, 403 closes the screen, and any other code leaves the
                    // list unchanged.
                    0 -> {
                        activity.adapter.removeItem(position)
                    }
                    100402 -> {
                        activity.adapter.removeItem(position)
                    }
                    100408 -> {
                        val msg = result.errorMsg ?: "群组已满员，无法通过加入申请"
                        msg.showDelayed()
                    }
                    403 -> {
                        activity.finish()
                    }
                }
                // Set after every branch, including codes not matched above.
                activity.autoPassChanged = true
            }, { result ->
                val msg = result.errorMsg
                // A null or blank server message falls back to a fixed failure text.
                if (msg.isNullOrBlank()) {
                    "通过失败"
                } else {
                    msg
                }.showDelayed()
            }, onComplete = {
                loading.dismiss()
            })
        }.createOwnerLifecycleJob(view)
    }
}
