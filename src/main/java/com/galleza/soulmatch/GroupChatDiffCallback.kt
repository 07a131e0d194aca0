/*
 * Messages match by msgId, and their contents count as changed only when the new item has isChange
 * set, whatever the old item's fields hold.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.DiffUtil
import com.galleza.soulmatch.bean.GroupChatBean

class GroupChatDiffCallback : DiffUtil.ItemCallback<GroupChatBean>() {
    override fun areItemsTheSame(oldItem: GroupChatBean, newItem: GroupChatBean): Boolean {
        return oldItem.msgId == newItem.msgId
    }

    override fun areContentsTheSame(oldItem: GroupChatBean, newItem: GroupChatBean) =
        !newItem.isChange
}
