/*
 * On click, runs the holder's clickListener on the main dispatcher, dropping double clicks, and
 * passes the job to createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PreviewPlayClickListener(
    private val holder: PreviewPlayHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.clickListener()
        }.createOwnerLifecycleJob(v)
    }
}
