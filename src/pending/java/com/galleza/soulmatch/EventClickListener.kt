/*
 * Opens the details of the event at this listener's fixed index when its view is clicked, reading
 * the state from the adapter each time.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EventClickListener(private val adapter: CameraCaptureMetaData.FlashState.EventAdapter, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {

        // Clicks that isDoubleClick flags end here without doing anything.
        if (ImageUtil.isDoubleClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            CameraCaptureMetaData.FlashState.showEventDetailsAt(adapter.state, index)
        }.createOwnerLifecycleJob(v)
    }
}
