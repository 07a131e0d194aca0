/*
 * Holds a container whose children are rebuilt from a fixed list of header views each time refresh
 * runs.
 */
package com.galleza.soulmatch

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(
    private val view: ViewGroup,
    private val viewList: List<View>
) : RecyclerView.ViewHolder(view) {

    fun refresh() {
        AppLog.debug("HeaderView count ${viewList.size}".formatLogMessage())
        // Clearing first stops views from being added twice.
        view.removeAllViews()
        viewList.forEach { view.addView(it) }
    }
}
