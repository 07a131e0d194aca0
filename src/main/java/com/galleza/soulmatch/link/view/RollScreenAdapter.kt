/*
 * Adapts RollScreenData items for RollScreenLayout with two kinds of view. Items of type 1 become
 * a centered LinkMatchItemView bound to the item's data, and all other types become a centered
 * white TextView showing girl_match_tip. bindHolder casts the holder's view using the same type
 * test as createView.
 */
package com.galleza.soulmatch.link.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RollScreenData

class RollScreenAdapter :
    RollScreenLayout.RollScreenAdapter<RollScreenData.Item>() {

    /**
     * Returns the item's own type value, which lines up with the 1 versus non-1 split in
     * createView and bindHolder.
     */
    override fun getItemViewType(data: RollScreenData.Item): Int {
        return data.type
    }

    override fun createView(vp: ViewGroup, data: RollScreenData.Item): View {
        return when {
            data.type != 1 -> {
                TextView(vp.context).also {
                    it.setTextColor(it.context.resources.getColor(R.color.white))
                    it.gravity = android.view.Gravity.CENTER
                }
            }

            else -> {
                LinkMatchItemView(vp.context).also {
                    it.gravity = android.view.Gravity.CENTER
                }
            }
        }
    }

    override fun bindHolder(data: RollScreenData.Item, holder: RollScreenLayout.RollScreenViewHolder) {
        when {
            data.type != 1 -> {
                holder.itemView.apply {
                    (this as TextView).text = holder.itemView.context.getString(R.string.girl_match_tip)
                }

            }

            else -> {
                // An item of type 1 with null data leaves the view's earlier contents in place.
                data.data?.let {
                    (holder.itemView as LinkMatchItemView).bindItem(it)
                }
            }
        }

    }
}
