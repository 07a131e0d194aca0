/*
 * Handles a tap on the notification hint bar. After filtering double clicks, it starts a
 * main-thread coroutine that hides the notification_hints layout inside rootView, detaches its
 * click listener and passes control to handleNotificationHint on the fragment's activity. The job
 * is tied to the clicked view through createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.LinearLayout
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.handleNotificationHint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 点击通知提示：隐藏提示并交给 activity 处理
class HintDismissListener(private val fragment: ConversationFragment, private val rootView: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ImageUtil.isDoubleClick(view)) return

        // The layout is looked up in rootView, not in the clicked view, so the same bar is hidden
        // whichever view received the tap.
        val job = GlobalScope.launch(Dispatchers.Main) {
            rootView.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            // Removing the listener stops the hidden bar from holding this listener or triggering
            // it again.
            rootView.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
            fragment.activity.handleNotificationHint()
        }
        job.createOwnerLifecycleJob(view!!)
    }
}
