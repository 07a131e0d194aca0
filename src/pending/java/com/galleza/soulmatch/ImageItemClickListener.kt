/*
 * Opens an image preview when a grid item is clicked. A click flagged by ImageUtil.isDoubleClick
 * is dropped. Otherwise, on the main dispatcher, it logs the holder's adapter position and asks
 * the holder's dialog to preview the IMAGE at that position.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.util.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImageItemClickListener(
    val holder: MediaPickDialog.ImageViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            log(formatLogMessage("mediaPickDialog: imagePreview adapterPosition: ${holder.adapterPosition}"))
            holder.dialog.previewMedia(
                MediaType.IMAGE,
                holder.adapterPosition
            )
        }.createOwnerLifecycleJob(view)
    }
}
