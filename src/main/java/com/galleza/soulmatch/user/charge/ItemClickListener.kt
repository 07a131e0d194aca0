/*
 * Ignores repeated taps, then runs the optional callback in a coroutine on the main dispatcher and
 * passes that job, with the view, to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.user.charge

import android.view.View


import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemClickListener(private val onItemClick: (() -> Unit)?) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps that ImageUtil flags as double clicks return before any coroutine starts.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // A null callback still launches a coroutine, which then does nothing.
            onItemClick?.invoke()
        }
        createOwnerLifecycleJob(job, view)
    }
}
