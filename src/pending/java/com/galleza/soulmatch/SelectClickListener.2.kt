package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelectClickListener(private val holder: MediaPickDialog.PreviewImageViewHolder)
    : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val index = holder.adapterPosition
            logPrinter.debug(logMessage("select click.$index, ${holder.select.isSelected}"))
            // The cap applies only to new picks, so an already selected image can still be
            // deselected when the limit is reached.
            if (holder.dialog.selectedMedia.images().size >= holder.dialog.maxSelectCount && !holder.select.isSelected) {
                ToastHelper.showDelayed("最多选择${holder.dialog.maxSelectCount}张图片")
                return@launch
            }
            with(holder) { setImageVisible(!select.isSelected) }
        }.createOwnerLifecycleJob(view)
    }
}
