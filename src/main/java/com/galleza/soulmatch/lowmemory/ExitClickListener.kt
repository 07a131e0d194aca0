/*
 * Handles the exit button of the low-memory dialog: after dropping repeat taps, it logs, dismisses
 * the dialog and kills the app's own process, all on the main thread.
 */
package com.galleza.soulmatch.lowmemory

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.formatLogMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ExitClickListener(
    private val dialog: LowMemoryTipsDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that ImageUtil.isDoubleClick flags are ignored, so the exit sequence starts once
        // per tap burst.
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            AppLog.debug(formatLogMessage("low memory and user click exit app"))
            dialog.dismiss()
            android.os.Process.killProcess(android.os.Process.myPid())
        }.createOwnerLifecycleJob(v)
    }
}
