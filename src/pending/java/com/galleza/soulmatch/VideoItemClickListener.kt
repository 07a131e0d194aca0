/*
 * Opens a video preview on click, but only for videos whose duration the dialog accepts. For any
 * other video, it shows a message built from durationRange's first and last values in seconds.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.util.VideoMediaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoItemClickListener(
    val holder: MediaPickDialog.VideoViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            log(formatLogMessage("mediaPickDialog: imagePreview adapterPosition: ${holder.adapterPosition}"))

            // The cast throws if the holder's mediaBean is not a VideoMediaBean. This check runs
            // before previewMedia, so an out-of-range video is never previewed.
            if (!holder.dialog.isDurationValid(holder.mediaBean as VideoMediaBean)) {
                "视频时长不能小于${holder.dialog.durationRange().first}s或大于${holder.dialog.durationRange().last}s".showDelayed()
                return@launch
            }

            holder.dialog.previewMedia(MediaType.VIDEO, holder.adapterPosition)
        }.createOwnerLifecycleJob(view)
    }
}
