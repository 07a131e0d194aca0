/*
 * Reuses the tip layout but renders the message's text content, falling back to a fixed notice
 * when that text is blank. It keeps the span job, which the base class does not, so each bind can
 * cancel the previous one before starting another.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.text.method.LinkMovementMethod
import android.view.View
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.actionResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatUnSupportViewHolder(itemView: View) : GroupChatTipsVH(itemView) {
    private var spanJob: Job? = null

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val textContent = message.parseContent().textContent
        // Cancels the previous bind's job so its pending span result is dropped and cannot
        // overwrite this bind's text.
        spanJob?.cancel()
        spanJob = null

        // Blank content, including whitespace only, is set synchronously and starts no job.
        if (textContent.content.isBlank()) {
            tips.text = "当前版本暂不支持，请更新至最新版本"
        } else {
            val job = GlobalScope.launch(Dispatchers.Default) {
                val ssb = withTimeout(300) {
                    applySpans(textContent.content, textContent.highlights, actionResolver)
                }
                launch(Dispatchers.Main) {
                    tips.text = ssb
                    tips.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            spanJob = job
            // spanJob is set before this call, so the next bind can cancel it.
            createOwnerLifecycleJob(job, lifeOwner)
        }
    }
}
