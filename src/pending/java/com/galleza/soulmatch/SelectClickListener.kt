/*
 * Toggles an image's selected state when its select control is clicked, checking the dialog's
 * maximum image count on the main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelectClickListener(
    val holder: MediaPickDialog.ImageViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            log(formatLogMessage("select click.${holder.adapterPosition}, ${holder.selectIndicator.isSelected}"))
            // Only adding is blocked: with a maximum of 9 and 9 already selected, tapping an
            // unselected item shows the limit message and returns, while tapping a selected item
            // still toggles it off.
            if (holder.dialog.selectionOf().selectedImages.size >= holder.dialog.maxSelectCount() && !holder.selectIndicator.isSelected) {
                "最多选择${holder.dialog.maxSelectCount()}张图片".showDelayed()
                return@launch
            }
            holder.setSelectedState(!holder.selectIndicator.isSelected)
        }.createOwnerLifecycleJob(view)
    }
}
