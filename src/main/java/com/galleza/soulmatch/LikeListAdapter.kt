/*
 * Adapter for a list of liked cards backed by its own copy of the data. setItems replaces the
 * whole list and refreshes everything, while addItems appends and notifies only the new range. The
 * click and action callbacks are stored here and handed to each holder when it is bound.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.ViewGroup
import com.galleza.soulmatch.base.BaseRVAdapter
import com.galleza.soulmatch.bean.CardLikeBean

class LikeListAdapter : BaseRVAdapter<LikedListViewHolder>() {
    private val items = ArrayList<CardLikeBean>()

    /**
     * Read at bind time, so a new listener reaches only rows bound after it is set.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null
    private var onItemActionListener: ((Int, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnItemActionListener(listener: ((Int, Int) -> Unit)?) {
        onItemActionListener = listener
    }

    override fun getDataCount(): Int = items.size

    override fun createDataViewHolder(parent: ViewGroup, viewType: Int): LikedListViewHolder {
        return LikedListViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.item_like_list, parent, false)
        )
    }

    override fun bindData(holder: LikedListViewHolder, position: Int) {
        holder.bind(items[position], onItemClickListener, onItemActionListener)
    }

    override fun getDataItemViewType(index: Int): Int {
        // Every data row uses the same view type.
        return 1
    }

    fun setItems(friendList: List<CardLikeBean>) {
        // The elements are copied, so later changes to the caller's list do not reach the adapter.
        items.clear()
        items.addAll(friendList)
        notifyDataSetChanged()
    }

    fun addItems(addList: List<CardLikeBean>) {
        val pos = items.size
        items.addAll(addList)
        // With 10 items and 5 added, pos is 10 and the range notified is 10 with a count of 5.
        notifyItemRangeInserted(pos, items.size - pos)
    }
}
