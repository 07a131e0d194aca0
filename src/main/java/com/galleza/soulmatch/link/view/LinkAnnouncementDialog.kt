/*
 * Shows a centered announcement dialog whose confirm button runs an optional callback and then
 * dismisses the dialog. setDescription fills in the description text.
 */
package com.galleza.soulmatch.link.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.DialogHelper
import com.quavatro.ingkee.common.widget.dialog.CustomCenterTopDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkAnnouncementDialog(context: Context, themeResId: Int = R.style.guide_topShowDialog, onClickListener: (() -> Unit)? = null) : CustomCenterTopDialog(context, themeResId) {

    /**
     * The nested listener is not an inner class, so it reaches the callback through this property
     * on its dialog reference.
     */
    val onConfirm: (() -> Unit)? = onClickListener

    private class ConfirmClickListener(private val dialog: LinkAnnouncementDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // When ImageUtil.isDoubleClick reports true, this press neither calls onConfirm nor
            // dismisses the dialog.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            // Runs on the main thread and calls the callback before DialogHelper.dismiss; the job
            // is passed to createOwnerLifecycleJob with the button.
            GlobalScope.launch(Dispatchers.Main) {
                dialog.onConfirm?.invoke()
                DialogHelper.dismiss(dialog)
            }.createOwnerLifecycleJob(v)
        }
    }

    init {
        // Requires an Activity context; any other Context makes this cast throw during
        // construction.
        ownerActivity = context as Activity
        setContentView(R.layout.dialog_link_announcement)
        findViewById<TextView>(R.id.btnConfirm).run {
            enableAccessibilityClick()
            setOnClickListener(ConfirmClickListener(this@LinkAnnouncementDialog))
        }
    }

    /**
     * Finds the TextView in the content set in init, so it works only on a constructed dialog.
     */
    fun setDescription(str: String) {
        findViewById<TextView>(R.id.tv_home_link_guide_desc).run {
            text = str
        }
    }
}
