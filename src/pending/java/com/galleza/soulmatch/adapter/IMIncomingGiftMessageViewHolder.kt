/*
 * Incoming gift message row that reuses the shared incoming avatar, background and observer
 * binding.
 */
package com.galleza.soulmatch.adapter

import android.view.View
import android.widget.FrameLayout

class IMIncomingGiftMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {
    override fun buildContent(content: FrameLayout) {
        TODO("not implemented")
    }
}
