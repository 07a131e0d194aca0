/*
 * Shows group chat messages through a ListDiffer driven by GroupChatDiffCallback. The view holder
 * factory is chosen from the message type and from whether the current user sent it. Binding
 * happens on attach rather than in onBindViewHolder, and each bind resets the message's isChange
 * flag, which the diff callback reads.
 */
package com.galleza.soulmatch

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.view_holder.GroupChatViewHolder

class GroupChatAdapter(private val loadHistoryAction: (() -> Unit)? = null) :
    RecyclerView.Adapter<GroupChatViewHolder>() {

    private val differ = ListDiffer(this, GroupChatDiffCallback())

    /**
     * toList copies the input, so later changes to the caller's list don't reach the differ.
     */
    fun submitList(list: List<GroupChatBean>) = differ.submitList(list.toList())

    override fun getItemViewType(position: Int): Int {
        val item = differ.currentList[position]
        val isSender = item.isSentByMe()
        val type = item.type
        // A type 3 message sent by me gives 3; the same type from someone else gives -3.
        return if (!isSender) {
            -type
        } else {
            type
        }
    }

    override fun getItemCount() = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatViewHolder {
        val factory = GroupChatViewHolder.getConfig()[viewType]
        // Types with no registered factory use the entry stored under Int.MAX_VALUE.
        return factory?.createViewHolder(parent) ?: GroupChatViewHolder.getConfig()[Int.MAX_VALUE]!!.createViewHolder(parent)
    }

    val viewTypeFactories = SparseArray<((GroupChatBean) -> Unit)>()

    override fun onViewAttachedToWindow(holder: GroupChatViewHolder) {
        // Skips holders whose adapter position is -1 or past the end of the current list.
        if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
            val item = differ.currentList[holder.adapterPosition]
            // Clearing isChange makes the next diff treat this item's contents as unchanged until
            // it is flagged again.
            item.isChange = false
            holder.bind(item, viewTypeFactories)
        }
    }

    override fun onBindViewHolder(holder: GroupChatViewHolder, position: Int) {
        // Close to the top of a long list: ask for older messages
        if (position < 5 && differ.currentList.size > 20) {
            loadHistoryAction?.invoke()
        }

        // A detached view is bound once it gets attached
        if (!holder.itemView.isAttachedToWindow) {
            return
        }

        onViewAttachedToWindow(holder)
    }

    companion object
}
