/*
 * Base for group chat holders whose bind does nothing and never calls GroupChatViewHolder's bind.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import com.galleza.soulmatch.bean.GroupChatBean

abstract class GroupChatInOutViewHolder(itemView: View) : GroupChatViewHolder(itemView) {
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
    }
}
