/*
 * Base RecyclerView holder for timeline notification rows. Each subclass fills its item view from
 * a TimelineNotifyBean in bind.
 */
package com.galleza.soulmatch

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.galleza.soulmatch.bean.TimelineNotifyBean

abstract class TimelineNotifyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(bean: TimelineNotifyBean)
}
