package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaPickActionClickListener(
    private val dialog : MediaPickDialog
) : View.OnClickListener {

    /**
     * Runs the action on the main dispatcher and hands the job to bindJob with the clicked view.
     */
    override fun onClick(view: View) {
        if (view.isFastClick) return
        GlobalScope.launch(Dispatchers.Main) {
            onMediaPickActionClick(dialog, view)
        }.bindJob(view)
    }


}
