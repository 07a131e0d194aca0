package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt

/**
 * The views of one conversation row (item_chat_list), looked up once per holder.
 */
class ConversationItemViews(itemView: View) {
    val avatar: FramedAvatarViewOpt = itemView.findViewById(R.id.chatListAvatar)
    val name: TextView = itemView.findViewById(R.id.chatListName)
    val content: TextView = itemView.findViewById(R.id.chatListContent)
    val date: TextView = itemView.findViewById(R.id.chatListDate)
    val unread: TextView = itemView.findViewById(R.id.chatListUnread)
}
