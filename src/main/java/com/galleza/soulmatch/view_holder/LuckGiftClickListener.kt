package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Keeps the actions and message captured at bind time.
 */
class LuckGiftClickListener(
    private val actions: SparseArray<(MessageBean) -> Unit>,
    private val message: MessageBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks that isDoubleClick reports as too quick are dropped.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }

        // Runs on the main dispatcher, and the job is bound to the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            // runs the action registered under key 1024 for this message
            actions[1024](message)
        }.createOwnerLifecycleJob(view)
    }
}
