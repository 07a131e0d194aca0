/*
 * LiveData observer that fills a conversation row's avatar, official badge and nickname from the
 * loaded user.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galleza.soulmatch.R
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.repository.user.UserModelWrapper

/**
 * 绑定用户信息展示。
 */
internal class ConversationUserBinder(
    private val coroutine: ConversationBindCoroutine,
) : Observer<Any?> {
    override fun onChanged(message: Any?) {
        // The value is cast unchecked; a non-null value of another type throws.
        bindUser(message as UserModelWrapper?)
    }

    private fun bindUser(data: UserModelWrapper?) {
        // A null wrapper returns early and leaves the row's current views untouched.
        val user = (data ?: return).user
        coroutine.holder.itemView.findViewById<FramedAvatarViewOpt>(R.id.chatListAvatar)
            .setAvatar(user.portrait, user.gender)
        coroutine.holder.itemView.findViewById<ImageView>(R.id.chatListOfficialView).visibility =
            if (user.official == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        coroutine.holder.itemView.findViewById<TextView>(R.id.chatListName).text = user.nick
        // Also records the nickname on the holder as its last displayed text.
        coroutine.holder.lastDisplayText = user.nick
    }
}
