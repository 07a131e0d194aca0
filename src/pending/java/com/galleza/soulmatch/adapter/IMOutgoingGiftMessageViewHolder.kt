/*
 * Outgoing holder registered under TYPE_GIFT; it gets its avatar, background and tip binding from
 * IMOutgoingMessageViewHolder.
 */
package com.galleza.soulmatch.adapter

import android.view.View
import android.widget.FrameLayout

class IMOutgoingGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        TODO("not implemented")
    }
}
