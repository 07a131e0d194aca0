/*
 * Toggles a FlashState's page on click, picking one of three actions from which views are shown at
 * that moment, on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FlashClickListener(private val state: CameraCaptureMetaData.FlashState) : View.OnClickListener {

    override fun onClick(v: View) {

        if (ImageUtil.isDoubleClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // If the page is hidden, it is shown; if the page and the detail view are both shown,
            // the page is hidden; if the page is shown without the detail view, the list is shown.
            if (CameraCaptureMetaData.FlashState.getPageView(state).isShown) {
                if (CameraCaptureMetaData.FlashState.getDetailView(state).isShown) {
                    CameraCaptureMetaData.FlashState.invokeHidePage(state)
                } else {
                    CameraCaptureMetaData.FlashState.invokeShowList(state)
                }
            } else {
                CameraCaptureMetaData.FlashState.invokeShowPage(state)
            }
        }.createOwnerLifecycleJob(v)
    }
}
