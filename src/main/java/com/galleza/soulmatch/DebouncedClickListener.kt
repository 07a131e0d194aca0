/*
 * Runs HelpKefuClickCoroutine for the clicked view in a main-thread coroutine, skipping clicks
 * that ImageUtil.isDoubleClick flags and passing the job to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DebouncedClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) { HelpKefuClickCoroutine(v) }.createOwnerLifecycleJob(v)
    }
}
