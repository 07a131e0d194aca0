package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DismissClickListener(private val dialog: FamilyGroupChatMemberListDialog) :
        View.OnClickListener {

    override fun onClick(v: View) {
        // Returns early when isFastClick reports true, so rapid repeat taps never launch another
        // dismiss.
        if (v.isFastClick()) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
        }.createOwnerLifecycleJob(v)
    }
}
