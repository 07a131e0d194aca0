/*
 * Shows CardLikeBean items as LikedListViewHolder rows, filling in the data-specific hooks of
 * BaseRVAdapter. Callers may set two optional click callbacks, which are handed to each holder
 * when it binds, and they either replace the whole list or append to it.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.ViewGroup

import com.galleza.soulmatch.base.BaseRVAdapter
import com.galleza.soulmatch.bean.CardLikeBean

class LikedListAdapter : BaseRVAdapter<LikedListViewHolder, Unit>() {

    private val data = mutableListOf<CardLikeBean>()

    private var itemClickListener: ((targetId: Int) -> Unit)? = null
    private var cardClickListener: ((targetId: Int, cardId: Int) -> Unit)? = null

    fun setItemClickListener(listener: ((targetId: Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun setCardClickListener(listener: ((targetId: Int, cardId: Int) -> Unit)?) {
        cardClickListener = listener
    }

    /**
     * Every data row uses view type 1, so there is only one row layout.
     */
    override fun getDataItemViewType(position: Int): Int = 1

    override fun getDataCount(): Int = data.size

    override fun createDataViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LikedListViewHolder {
        return LikedListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_like_list, parent, false)
        )
    }

    override fun onBindViewHolder2(holder: LikedListViewHolder, position: Int) {
        // The listeners are read at bind time, so a listener set later reaches only rows bound
        // after that.
        holder.bind(data[position], itemClickListener, cardClickListener)
    }

    /**
     * The items are copied into the adapter's own list, so later changes to friendList do not
     * show, and every row is redrawn.
     */
    fun setData(friendList: List<CardLikeBean>) {
        data.clear()
        data.addAll(friendList)
        notifyDataSetChanged()
    }

    fun addData(addList: List<CardLikeBean>) {
        val p = data.size
        data.addAll(addList)
        // With 10 items, appending 3 notifies an insert at position 10 with count 3; an empty list
        // gives count 0.
        notifyItemRangeInserted(p, data.size - p)
    }

}
