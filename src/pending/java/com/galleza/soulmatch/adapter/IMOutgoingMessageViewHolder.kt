/*
 * Adds what every outgoing row shares on top of the base binding: the sender's own portrait, or a
 * default drawable when it is null or blank, and a content background chosen by status.
 */
package com.galleza.soulmatch.adapter

import android.support.annotation.CallSuper
import android.util.SparseArray
import android.view.View
import com.galleza.soulmatch.R
import com.galleza.soulmatch.model.IMMessage

abstract class IMOutgoingMessageViewHolder(itemView: View) : IMMessageViewHolder(itemView) {

    @CallSuper
    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        val portrait = message.me?.portrait ?: ""
        if (portrait.isNotBlank()) {
            avatar.setImageURI(portrait)
        } else {
            avatar.setActualImageResource(R.drawable.default_head2_small)
        }

        // Status 2 selects the delete background; the text and image subclasses check the same
        // value to show their delete view.
        if (message.status == 2) {
            content.setBackgroundResource(R.drawable.message_item_outgoing_delete)
        } else {
            content.setBackgroundResource(R.drawable.message_item_outgoing)
        }

        return this
    }
}
