/*
 * Shows timeline notifications in a RecyclerView as like, comment and footer rows. The layout
 * resource id doubles as the view type, so one value picks both the layout to inflate and the
 * holder class.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.TimelineNotifyBean

class TimelineNotifyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers change this list directly and must then notify the adapter for the rows to update.
     */
    val data = ArrayList<TimelineNotifyBean>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return createTimelineViewHolder(parent, viewType)
    }

    fun createTimelineViewHolder(parent: ViewGroup, viewType: Int): TimelineNotifyHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_timeline_notify_like -> TimelineNotifyLikeViewHolder(view)
            R.layout.item_timeline_notify_comment -> CommentNotifyViewHolder(view)
            else -> TimelineNotifyFooterViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val bean = data[position]
        // Like is checked first, so a bean flagged as both like and comment shows as a like; a
        // bean with neither flag gets the footer.
        return when {
            bean.isLike -> R.layout.item_timeline_notify_like
            bean.isComment -> R.layout.item_timeline_notify_comment
            else -> R.layout.item_timeline_notify_footer
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from createTimelineViewHolder.
        bindTimelineViewHolder(holder as TimelineNotifyHolder, position)
    }

    fun bindTimelineViewHolder(holder: TimelineNotifyHolder, position: Int) {
        val bean = data[position]
        holder.bind(bean)
    }
}
