/*
 * Passes interval, listeners and start/end callbacks straight to RefreshTask and adds a layout
 * refresh on state changes.
 */
package com.galleza.soulmatch

import android.widget.FrameLayout
import com.galleza.soulmatch.view.GroupChatGiftWallView

class MessageContainerRefresher(
    private val activity: GroupChatActivity,
    private val view: GroupChatGiftWallView,
    interval: Int,
    giftBagListener: GiftBagListener,
    busyListener: BusyListener,
    onStart: (Boolean) -> Unit,
    onEnd: (Boolean) -> Unit
) : RefreshTask(
    interval,
    giftBagListener,
    busyListener,
    onStart,
    onEnd
) {

    /**
     * The messageContainer is re-laid out on every change, whether state is true or false.
     */
    override fun onStateChanged(state: Boolean) {
        activity.findViewById<FrameLayout>(R.id.messageContainer).requestLayout()
    }
}
