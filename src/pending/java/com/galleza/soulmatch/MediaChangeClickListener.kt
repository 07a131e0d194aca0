/*
 * A click listener that ignores repeat taps and otherwise calls MediaPickDialog.onChange for its
 * dialog in a main-thread coroutine, which is bound to the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaChangeClickListener(private val dialog: MediaPickDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            MediaPickDialog.onChange(dialog)
        }
        createOwnerLifecycleJob(job, v)
    }
}
