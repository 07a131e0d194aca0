/*
 * On click, drops double clicks, then in a main-thread coroutine finds the holder's family group
 * and opens its message list. The job goes to createOwnerLifecycleJob with the view.
 */
package com.galleza.soulmatch

import android.view.View
import com.hyphenate.chat.EMClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class FamilyClickListener(private val holder: TimelineFragment.TimelineAdapter.PostViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ImageUtil.isDoubleClick(it)) return
        val ownerLifecycleJob = GlobalScope.launch(Dispatchers.Main) {
            // holder.family is read when the coroutine runs, not when the listener is built, so it
            // reflects the holder's binding at that moment.
            val targetFamily = EMClient.getInstance().groupManager().getGroup("m${holder.family.familyId}")
            if (targetFamily != null) {
                K.ChatId.familyId = targetFamily.groupId
                IMMessageListActivity.launcher(it.context, targetFamily).handleMessage()
                GlogUtils.uploadClickAction("71631")
            }
        }
        createOwnerLifecycleJob(ownerLifecycleJob, it)
    }
}
