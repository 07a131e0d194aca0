package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RefreshClickListener(
        private val dialog: FamilyGroupChatMemberListDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // reload is posted to the main dispatcher, and repeat taps flagged by isDoubleClick never
        // reach it.
        GlobalScope.launch(Dispatchers.Main) {
            dialog.reload()
        }.createOwnerLifecycleJob(v)
    }
}
