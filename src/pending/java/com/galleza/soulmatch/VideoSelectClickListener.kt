/*
 * Toggles a video's selection when its select control is clicked, after two checks on the main
 * dispatcher. The dialog must accept the video's duration, and at most one video may be selected.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.util.VideoMediaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoSelectClickListener(
    val holder: MediaPickDialog.VideoViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            log(formatLogMessage("mediaPickDialog: videoPreview select click.${holder.adapterPosition}, ${holder.selectIndicator.isSelected}"))

            // This check comes before the count check, so it also applies to taps that would
            // deselect the video.
            if (!holder.dialog.isDurationValid(holder.mediaBean as VideoMediaBean)) {
                "视频时长不能小于${holder.dialog.durationRange().first}s或大于${holder.dialog.durationRange().last}s".showDelayed()
                return@launch
            }

            // With one video already selected, tapping another unselected video shows the message,
            // while tapping the selected one clears it.
            if (holder.dialog.selectionOf().selectedVideos.size >= 1 && !holder.selectIndicator.isSelected) {
                "最多只能选择一个视频".showDelayed()
                return@launch
            }
            holder.setSelectedState(!holder.selectIndicator.isSelected)
        }.createOwnerLifecycleJob(view)
    }
}
