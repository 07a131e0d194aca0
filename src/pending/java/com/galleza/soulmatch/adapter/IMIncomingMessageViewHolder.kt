/*
 * Base for rows of messages from other users: it fills the avatar from the message's user, keeps
 * the avatar current by observing the message's user source, and chooses the bubble background by
 * deletion status. Subclasses call super.bindMessage before filling their own views. unbindMessage
 * must run before the holder is reused, so the observer added with observeForever is removed.
 */
package com.galleza.soulmatch.adapter

import androidx.lifecycle.Observer
import android.support.annotation.CallSuper
import android.util.SparseArray
import android.view.View

import com.galleza.soulmatch.R
import com.galleza.soulmatch.model.IMMessage
import com.quavatro.ingkee.common.plugin.model.UserModel

abstract class IMIncomingMessageViewHolder(
        itemView: View
) : IMMessageViewHolder(itemView), Observer<UserModel?> {

    /**
     * Looked up through findViewById on every access rather than cached.
     */
    val unread: View get() = itemView.findViewById(R.id.message_item_unread)

    @CallSuper
    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        val user = message.user
        user?.portrait.orEmpty().let {
            if (it.isNotBlank()) {
                avatar.setImageURI(it)
            } else {
                avatar.setActualImageResource(R.drawable.default_head2_small)
            }
        }

        // observeForever is not tied to any lifecycle, so this registration stays until
        // unbindMessage removes it.
        message.userSource?.observeForever(this)

        if (message.status == 2) {
            content.setBackgroundResource(R.drawable.message_item_incoming_delete)
        } else {
            content.setBackgroundResource(R.drawable.message_item_incoming)
        }
        return this
    }

    /**
     * Null or blank portraits are skipped, which leaves the avatar set during bind in place.
     */
    override fun onChanged(user: UserModel?) {
        user?.portrait?.apply {
            if (isNotBlank()) {
                this@IMIncomingMessageViewHolder.avatar.setImageURI(this)
            }
        }
    }

    @CallSuper
    override fun unbindMessage(message: IMMessage) {
        message.userSource?.removeObserver(this)
    }
}
