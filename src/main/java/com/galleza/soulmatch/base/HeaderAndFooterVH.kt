/*
 * Holds one header or footer row, whose container's children are rebuilt from the shared view list
 * on each bind.
 */
package com.galleza.soulmatch.base

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.galleza.soulmatch.AppLog
class HeaderAndFooterVH(view: ViewGroup, viewList: List<View>) : RecyclerView.ViewHolder(view) {
    private val container = view
    private val views = viewList

    fun rebuildViews() {
        AppLog.infoDefault("HeaderView count ${views.size}")
        container.removeAllViews()
        views.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            container.addView(it)
        }
    }
}
