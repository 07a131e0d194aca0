/*
 * Offers one-tap handling of every pending join application for the family: a click opens an alert
 * whose two buttons each send a single audit request, one with value 2 and one with value 1.
 * Success clears the list adapter and turns off load-more, and failure shows a message. Both paths
 * then pass the result to the activity's handleResultCode.
 */
package com.galleza.soulmatch.family.apply

import android.view.View
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.showDelayed
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BatchHandleClickListener(
    private val activity: FamilyApplyListActivity,
    private val layout: SmartRefreshLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A tap that ImageUtil.isDoubleClick flags is ignored before any dialog or request starts.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        // This runs on Dispatchers.Main because building the dialog touches views, and the job is
        // passed together with the clicked view to createOwnerLifecycleJob.
        GlobalScope.launch(Dispatchers.Main) {
            (IkAlertDialog.Builder(activity)
                .setMessage("一键处理所有加入申请")
                .setPositiveButton("全部拒绝") { _, _ ->
                    val dialog = LoadingDialog.Builder(activity).build()
                    // In the reject-all path, a single request carries the family id read from the
                    // activity and audit value 2, so it covers every application at once rather
                    // than one item at a time.
                    launchRequestForActivity<ChatGroupFamilyService, Any?>(activity, ChatGroupFamilyService::class.java, {
                        auditFamilyApply(
                            ApiChatGroupFamilyApplyAuditParam(
                                FamilyApplyListActivity.getFamilyId(activity), 2
                            )
                        )
                    }, {
                        // Once every application is handled, the list is emptied and load-more is
                        // disabled so no further pages are fetched.
                        activity.adapter.clear()
                        layout.setEnableLoadMore(false)
                        // Only the reject path marks the auto-pass setting as changed on the
                        // activity.
                        FamilyApplyListActivity.setAutoPassChanged(activity, true)
                        activity.handleResultCode(it)
                    }, {
                        // Server text is used when present, and a null or blank errorMsg falls
                        // back to a fixed failure message.
                        val errorMsg = it.errorMsg
                        if (!errorMsg.isNullOrBlank()) {
                            errorMsg
                        } else {
                            "批量拒绝失败"
                        }.showDelayed()
                        activity.handleResultCode(it)
                    }) {
                        // The trailing block dismisses the loading dialog once the request has
                        // finished.
                        dialog.dismiss()
                    }
                }
                .setNegativeButton("全部通过") { di, _ ->
                    val dialog = LoadingDialog.Builder(activity).build()
                    // The approve-all path sends the same request with audit value 1.
                    launchRequestForActivity<ChatGroupFamilyService, Any?>(activity, ChatGroupFamilyService::class.java, {
                        auditFamilyApply(
                            ApiChatGroupFamilyApplyAuditParam(
                                FamilyApplyListActivity.getFamilyId(activity), 1
                            )
                        )
                    }, {
                        activity.adapter.clear()
                        layout.setEnableLoadMore(false)
                        activity.handleResultCode(it)
                    }, {
                        val errorMsg = it.errorMsg
                        if (!errorMsg.isNullOrBlank()) {
                            errorMsg
                        } else {
                            "批量通过失败"
                        }.showDelayed()
                        activity.handleResultCode(it)
                    }) {
                        dialog.dismiss()
                    }
                    // The alert is dismissed right after the request starts, without waiting for
                    // its result.
                    di.dismiss()
                }
                .create())
        }.createOwnerLifecycleJob(view)
    }

}
