/*
 * Shows one official message row. The time, title and body views are looked up once when the
 * holder is built, and bind fills them from a MessageBean.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.galleza.soulmatch.bean.MessageBean

class OfficeLiseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val timeView = itemView.findViewById<TextView>(R.id.office_list_time)
    private val contentView = itemView.findViewById<TextView>(R.id.office_list_content)
    private val titleView = itemView.findViewById<TextView>(R.id.office_list_content_title)

    fun bind(message: MessageBean) {
        // updateTime is converted with toLong(), and formatChatTime receives the current clock
        // first and the message time second.
        timeView.text = DateFormatUtils.formatChatTime(System.currentTimeMillis(), message.updateTime.toLong())
        // The title and body come from announce_content of the parsed content, which is never
        // null.
        message.getParsedContent().announce_content.let {
            titleView.text = it.title
            contentView.text = it.content
        }

    }
}
