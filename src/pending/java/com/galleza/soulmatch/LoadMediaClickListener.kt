/*
 * Handles a click by launching dialog.loadMedia on the main dispatcher and passing the launched
 * job, together with the clicked view, to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoadMediaClickListener(
        private val dialog : MediaPickDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        // The launch returns at once without waiting for loadMedia, so onClick finishes before the
        // media load does.
        GlobalScope.launch(Dispatchers.Main) {
            // Clicks flagged by isDoubleClick never reach loadMedia.
            dialog.loadMedia()
        }.createOwnerLifecycleJob(view)
    }


}
