package com.galleza.soulmatch

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.galleza.soulmatch.model.IMMessage
import com.quavatro.ingkee.mechanism.helper.DeviceHelper

class OfficeLiseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val timeView = itemView.findViewById<TextView>(R.id.office_list_time)
    private val contentView = itemView.findViewById<TextView>(R.id.office_list_content)
    private val titleView = itemView.findViewById<TextView>(R.id.office_list_content_title)

    fun bind(message: IMMessage) {
        // The time is relative to when the row is bound and does not change until it is rebound.
        timeView.text = DeviceHelper.formatTime(System.currentTimeMillis(), message.getUpdate_time())
        // The title and body come from announce_content of the raw content, which is read as
        // non-null.
        message.getContentRaw().announce_content.let {
            titleView.text = it.title
            contentView.text = it.content
        }

    }
}
