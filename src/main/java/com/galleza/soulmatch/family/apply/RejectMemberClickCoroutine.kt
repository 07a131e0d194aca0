/*
 * Sends an audit request with value 2 for one applicant and removes that applicant's row on
 * success. Unlike the approve listener it does no double-click check and launches no coroutine
 * itself, so it runs in whatever context calls run().
 */
package com.galleza.soulmatch.family.apply

import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.soulmatch.family.http.ApplyMemberBean
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.showDelayed

class RejectMemberClickCoroutine(
    private val holder: FamilyApplyListActivity.ApplyViewHolder,
    private val member: ApplyMemberBean
) {
    fun run() {
        val activity = holder.activity
        // The index is captured before the request, and the success callback removes it whatever
        // errorCode the response carries.
        val position = holder.adapterPosition
        val loading = LoadingDialog.Builder(activity).build()
        activity.launchRequestForActivity(ChatGroupFamilyService::class.java, {
            auditFamilyApply(
                ApiChatGroupFamilyApplyAuditParam(
                    activity.familyId,
                    2,
                    arrayListOf(member.user.userId)
                )
            )
        }, { result ->
            activity.adapter.removeItem(position)
        }, { result ->
            val msg = result.errorMsg
            // A null or blank server message falls back to a fixed failure text.
            if (msg.isNullOrBlank()) {
                "拒绝失败"
            } else {
                msg
            }.showDelayed()
        }, onComplete = {
            loading.dismiss()
        })
    }
}
