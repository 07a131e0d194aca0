/*
 * Closes its dialog when the content is tapped, ignoring taps that ImageUtil.isDoubleClick flags,
 * by calling dismiss on the main dispatcher in a job tied to the view.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ContentClickListener(
    private val dialog: BottomBaseDialog
): View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
        }.createOwnerLifecycleJob(view)
    }
}
