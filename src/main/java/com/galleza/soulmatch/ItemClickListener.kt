/*
 * Removes a media item from the post dialog when its view is tapped, ignoring taps that
 * ImageUtil.isDoubleClick flags.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemClickListener(private val holder: TimelinePostDialog.MediaAdapter.ImageViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The position is read when the main-thread coroutine runs, not at tap time.
            holder.adapter.dialog.removeItem(holder.adapterPosition)
        }.createOwnerLifecycleJob(v)
    }
}
