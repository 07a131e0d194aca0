/*
 * Runs FamilyGroupChatActivity.cancelAll in a main-thread coroutine on each click that
 * ImageUtil.isDoubleClick does not flag.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FamilyGroupChatCancelAllClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener{
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            FamilyGroupChatActivity.cancelAll(activity)
        }
        // The coroutine job and the clicked view both go to createOwnerLifecycleJob.
        createOwnerLifecycleJob(job, view)
    }

}
