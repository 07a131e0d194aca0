package com.galleza.soulmatch

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.galleza.soulmatch.base.BaseRVAdapter
import com.galleza.soulmatch.model.IMMessage

import java.util.ArrayList

class OfficeListAdapter : BaseRVAdapter() {

    private val items = ArrayList<IMMessage>()

    override fun onBindViewHolder3(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createDataViewHolder always builds an OfficeLiseViewHolder.
        bindViewHolder(viewHolder as OfficeLiseViewHolder, position)
    }

    override fun getDataItemViewType(position: Int): Int {
        // There is one row type, so every data row uses the same holder and layout.
        return 1
    }

    override fun getDataCount(): Int {
        return items.size
    }

    override fun createDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createOfficeViewHolder(parent, viewType)
    }

    fun createOfficeViewHolder(parent: ViewGroup, viewType: Int): OfficeLiseViewHolder {
        return OfficeLiseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_office_list, parent, false))
    }

    fun bindViewHolder(holder: OfficeLiseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The list is copied, so later changes to changeList show only after another setItems; an
     * empty list clears all rows.
     */
    fun setItems(changeList: MutableList<IMMessage>) {
        items.clear()
        items.addAll(changeList)
        notifyDataSetChanged()
    }

}
