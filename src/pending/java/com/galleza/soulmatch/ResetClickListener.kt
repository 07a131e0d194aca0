/*
 * Resets a FlashState on click: it empties the collection from getOnChange, refreshes the events
 * and switches back to the list, all in a main-thread coroutine.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ResetClickListener(private val state: CameraCaptureMetaData.FlashState) : View.OnClickListener {
    override fun onClick(v: View) {

        if (ImageUtil.isDoubleClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            CameraCaptureMetaData.FlashState.getOnChange(state).clear()
            // The refresh runs after the clear, so it works from the emptied collection.
            CameraCaptureMetaData.FlashState.invokeRefreshEvents(state)
            CameraCaptureMetaData.FlashState.invokeShowList(state)
        }.createOwnerLifecycleJob(v)
    }
}
