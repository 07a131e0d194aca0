/*
 * Click listener that hides the notification_hints bar inside the given view and removes that
 * bar's click listener so it cannot fire again. Clicks flagged by ImageUtil.isDoubleClick are
 * dropped. The launched main-thread job is passed with the clicked view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.LinearLayout
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConversationFragmentOnReceive(
    private val view: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            view.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
        }
        createOwnerLifecycleJob(job, v)
    }
}
