/*
 * Shows UserFriendEntity rows in a RecyclerView and picks one of two layouts for each row from the
 * entity's type field. Lists arrive through submitList and go into ListDiffer. Its currentList
 * supplies the item count, the view types and the entities to bind. FriendDiffCallback matches
 * rows by targetId and compares their contents by equality. Binding is deferred: onBindViewHolder
 * skips holders that are not attached to a window and otherwise forwards to
 * onViewAttachedToWindow. RecyclerView also calls that method when a holder attaches.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.custom.FriendListType
import com.galleza.soulmatch.repository.entity.UserFriendEntity

class FriendListAdapter(private val viewType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = FriendDiffCallback()
    private val differ = ListDiffer(this, diffCallback)

    fun submitList(list: List<UserFriendEntity>) {
        differ.submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is itself a layout resource id, so it is inflated directly.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when(viewType) {
            R.layout.item_fans_friend_list -> FriendFollowViewHolder(view)
            else -> FriendViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // FOLLOWER rows use the fans layout, and every other type falls back to the plain friend
        // layout.
        return if (differ.currentList[position].type == FriendListType.FOLLOWER.type){
            R.layout.item_fans_friend_list
        } else {
            R.layout.item_friend_list
        }

    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    // Binding only happens once the holder is attached to the window
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.let {
            if (!it.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // adapterPosition can be NO_POSITION (-1) or past the end of a list that has just shrunk,
        // so those holders are left unbound.
        if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) {
            return
        }
        val entity = differ.currentList[holder.adapterPosition]
        // These casts hold only because onCreateViewHolder built the holder class that matches the
        // same view type.
        when (getItemViewType(holder.adapterPosition)) {
            R.layout.item_fans_friend_list -> {
                val viewHolder = holder as FriendFollowViewHolder
                viewHolder.bind(entity)
            }
            R.layout.item_friend_list -> {
                val viewHolder = holder as FriendViewHolder
                viewHolder.bind(entity)
            }
        }
    }

    class FriendDiffCallback : DiffUtil.ItemCallback<UserFriendEntity>() {
        override fun areItemsTheSame(
            oldItem: UserFriendEntity,
            newItem: UserFriendEntity
        ): Boolean {
            // Rows with the same targetId count as one item, so a changed friend is updated in
            // place rather than removed and re-inserted.
            return oldItem.targetId == newItem.targetId
        }

        override fun areContentsTheSame(
            oldItem: UserFriendEntity,
            newItem: UserFriendEntity
        ): Boolean {
            // When this returns true, DiffUtil does not rebind the row.
            return oldItem == newItem
        }
    }
}
