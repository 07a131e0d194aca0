package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RefreshClickListener(
        private val dialog: FamilyGroupChatMemberListDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.isFastClick()) {
            return
        }
        // onChange is posted to the main dispatcher, and repeat taps flagged by isFastClick never
        // reach it.
        GlobalScope.launch(Dispatchers.Main) {
            dialog.onChange()
        }.createOwnerLifecycleJob(v)
    }
}
