package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.http.ApiUserMedalGoodsBean

/**
 * One medal of the medal store: its picture and name. A medal that is no longer sold is dimmed.
 */
class PrivilegeContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val image: SimpleDraweeView = itemView.findViewById(R.id.ivPrivilegeItem)
    private val nameText: TextView = itemView.findViewById(R.id.tvPrivilegeItemName)

    fun bind(item: ApiUserMedalGoodsBean) {
        image.loadImageFitHeight(item.url)
        nameText.text = item.name
        itemView.alpha = if (item.isActive()) 1f else 0.5f
    }
}
