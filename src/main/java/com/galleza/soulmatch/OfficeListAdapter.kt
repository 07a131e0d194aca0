/*
 * Shows a list of MessageBean items, one OfficeLiseViewHolder row each, by filling in
 * BaseRVAdapter's data hooks. setItems replaces the whole backing list and refreshes everything,
 * and the base class then asks for the count, the view type and the holders. Each bind passes the
 * item at that position to the holder.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.ViewGroup

import com.galleza.soulmatch.base.BaseRVAdapter
import com.galleza.soulmatch.bean.MessageBean

import java.util.ArrayList

class OfficeListAdapter : BaseRVAdapter<OfficeLiseViewHolder>() {

    private val items = ArrayList<MessageBean>()

    override fun bindData(holder: OfficeLiseViewHolder, position: Int) {
        bindViewHolder(holder, position)
    }

    override fun getDataItemViewType(position: Int): Int {
        // Every row reports view type 1, so all holders come from the one item_office_list layout.
        return 1
    }

    override fun getDataCount(): Int {
        return items.size
    }

    override fun createDataViewHolder(parent: ViewGroup, viewType: Int): OfficeLiseViewHolder {
        return createOfficeViewHolder(parent, viewType)
    }

    fun createOfficeViewHolder(parent: ViewGroup, viewType: Int): OfficeLiseViewHolder {
        return OfficeLiseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_office_list, parent, false))
    }

    fun bindViewHolder(holder: OfficeLiseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun setItems(changeList: MutableList<MessageBean>) {
        // The caller's elements are copied into items, so later changes to changeList are not
        // shown until setItems is called again.
        items.clear()
        items.addAll(changeList)
        notifyDataSetChanged()
    }

}
