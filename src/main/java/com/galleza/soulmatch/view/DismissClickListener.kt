package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DismissClickListener(private val dialog: FamilyGroupChatMemberListDialog) :
        View.OnClickListener {

    override fun onClick(v: View) {
        // Returns early when isDoubleClick reports true, so rapid repeat taps never launch another
        // dismiss.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
        }.createOwnerLifecycleJob(v)
    }
}
