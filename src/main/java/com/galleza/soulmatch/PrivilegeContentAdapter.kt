/*
 * Shows a generic item list in a RecyclerView, inflating the same row layout for every view type.
 * Only ApiUserMedalGoodsBean items are bound and made clickable. setItems replaces the contents
 * and redraws all rows. A tap that ImageUtil.isDoubleClick does not reject launches a main-thread
 * coroutine, which opens a PrivilegeGoodsDetailDialog for the item and passes along the
 * onFinishedBuy callback given at construction.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.http.ApiUserMedalGoodsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivilegeContentAdapter<T>(private val fragmentActivity: FragmentActivity, private val onFinishedBuy: () -> Unit) :
    RecyclerView.Adapter<PrivilegeContentHolder>() {
    private val items = ArrayList<T>()

    override fun onBindViewHolder(holder: PrivilegeContentHolder, position: Int) =
        bindHolder(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeContentHolder =
        createHolder(parent, viewType)

    override fun getItemCount(): Int = items.size

    /**
     * The list is copied into the adapter's own storage, so later changes to the caller's list do
     * not affect it.
     */
    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): PrivilegeContentHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user_privilege_content, parent, false)
        return PrivilegeContentHolder(itemView)
    }

    fun bindHolder(holder: PrivilegeContentHolder, position: Int) {
        val item = items[position]
        // Items of any other type get an inflated row with nothing bound and no click listener.
        if (item is ApiUserMedalGoodsBean) {
            holder.bind(item)
            holder.itemView.addClickEffect()
            holder.itemView.setOnClickListener(ItemClickListener(item))
        }
    }

    private inner class ItemClickListener(val item: T) : View.OnClickListener {
        override fun onClick(view: View) {
            // A repeated tap on the same view returns before any dialog opens.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                showDetailDialog(item)
            }.createOwnerLifecycleJob(view)
        }
    }

    private fun showDetailDialog(item: T) {
        // The when has one branch, so other item types open no dialog.
        when (item) {
            is ApiUserMedalGoodsBean -> {
                PrivilegeGoodsDetailDialog(fragmentActivity, item, onFinishedBuy).show()
            }
        }
    }

}
