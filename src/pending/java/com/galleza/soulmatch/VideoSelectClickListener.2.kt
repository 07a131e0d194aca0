package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.util.VideoMediaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoSelectClickListener(private val change: MediaPickDialog.PreviewVideoViewHolder)
    : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The cast assumes the current item is a VideoMediaBean. Duration is checked first, so
            // an out-of-range video can never be toggled.
            if (!change.dialog.isDurationValid(change.currentMedia() as VideoMediaBean)) {
                ToastHelper.showDelayed("视频时长不能小于${change.dialog.durationRange().first}s或大于${change.dialog.durationRange().last}s")
            } else if (change.dialog.selectedMedia.videos().size < 1 || change.select.isSelected) {
                with(change) { setImageVisible(!select.isSelected) }
            } else {
                ToastHelper.showDelayed("最多只能选择一个视频")
            }
        }.createOwnerLifecycleJob(view)
    }
}
