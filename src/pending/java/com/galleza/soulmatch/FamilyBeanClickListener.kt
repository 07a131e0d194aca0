/*
 * Opens the chat-message list for a timeline family on click, skipping clicks that
 * ImageUtil.isDoubleClick flags. A main-thread coroutine does the group lookup and launch. Its job
 * is passed, together with the clicked view, to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.bean.TimelineFamilyBean
import com.hyphenate.chat.EMClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class FamilyBeanClickListener(private val bean: TimelineFamilyBean) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ImageUtil.isDoubleClick(it)) return
        val ownerLifecycleJob = GlobalScope.launch(Dispatchers.Main) {
            val familyId = bean.familyId
            // The group id is the family id with an "m" prefix, so a family id of 42 looks up
            // "m42".
            val targetFamily = EMClient.getInstance().groupManager().getGroup("m$familyId")
            // If the client has no such group, nothing is stored, opened or logged.
            if (targetFamily != null) {
                K.ChatId.familyId = targetFamily.groupId
                IMMessageListActivity.launcher(it.context, targetFamily).handleMessage()
                GlogUtils.uploadClickAction("70763")
            }
        }
        createOwnerLifecycleJob(ownerLifecycleJob, it)
    }
}
