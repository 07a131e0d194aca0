/*
 * Opens a media picker from the post dialog's add cell after hiding the soft keyboard, and feeds
 * the picked media back to the dialog.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PickMediaClickListener(val holder: TimelinePostDialog.MediaAdapter.AddViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            holder.adapter.dialog.hideSoftInput()
            val context = holder.adapter.dialog.requireHostActivity()
            // The picker may choose up to 9 minus the adapter's item count, e.g. 6 when it holds
            // 3; on selection the dialog adds the media, updates its counter and the picker is
            // dismissed.
            holder.setPicker(MediaPickDialog(context, 9 - holder.adapter.getItems().size, onSelected = { list, type ->
                holder.adapter.dialog.addMedia(list, type)
                holder.adapter.dialog.updateCounter()
                holder.getPicker()?.dismiss()
            }))
            holder.getPicker()?.show()
        }.createOwnerLifecycleJob(v)
    }
}
