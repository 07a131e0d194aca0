/*
 * Copies a FlashState's event text to the system clipboard on click, then shows a delayed toast;
 * the work runs in a main-thread coroutine whose job is passed to createOwnerLifecycleJob with the
 * clicked view.
 */
package com.galleza.soulmatch

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CopyClickListener (private val state: CameraCaptureMetaData.FlashState) : View.OnClickListener {
    override fun onClick(v: View) {

        if (ImageUtil.isDoubleClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            val clipboard = GlobalContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip is plain text labelled eventInfo and holds only the text taken from
            // getEventText.
            clipboard.primaryClip = ClipData.newPlainText("eventInfo", CameraCaptureMetaData.FlashState.getEventText(state).text)
            ToastHelper.showDelayed("已复制到剪切版")
        }.createOwnerLifecycleJob(v)
    }
}
