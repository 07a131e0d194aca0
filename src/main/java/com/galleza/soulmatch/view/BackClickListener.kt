/*
 * Closes the given member-list dialog when the view is tapped, ignoring rapid repeat taps. The
 * dismissal runs in a main-thread coroutine whose job is passed with the tapped view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackClickListener(private val dialog: GroupChatMemberListDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignores taps that follow each other too quickly
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
        }.createOwnerLifecycleJob(v)
    }

}
