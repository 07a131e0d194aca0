package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaPickActionClickListener(
    private val dialog : MediaPickDialog
) : View.OnClickListener {

    /**
     * Runs the action on the main dispatcher and hands the job to createOwnerLifecycleJob with the clicked view.
     */
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            onMediaPickActionClick(dialog, view)
        }.createOwnerLifecycleJob(view)
    }


}
