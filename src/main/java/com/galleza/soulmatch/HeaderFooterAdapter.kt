/*
 * Places a subclass's data rows between an optional header row and an optional footer row in one
 * RecyclerView adapter. All header views share a single row at position 0, and all footer views
 * share a single row right after the last data item. Each of those rows is a vertical LinearLayout
 * held by HeaderAndFooterVH together with the shared view list. Subclasses only see data
 * positions, already shifted past the header, in getDataItemViewType, onBindItem and
 * onItemDetached.
 */
package com.galleza.soulmatch

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.HeaderAndFooterVH

abstract class HeaderFooterAdapter<T : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Subclass view types must avoid these two values, or onCreateViewHolder would build a
         * header or footer holder for a data row.
         */
        private const val TYPE_HEADER = -100
        private const val TYPE_FOOTER = -200
    }

    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()

    abstract fun getDataItemCount(): Int
    abstract fun getDataItemViewType(position: Int): Int
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): T
    abstract fun onBindItem(holder: T, position: Int)
    open fun onItemDetached(holder: T, position: Int) {}

    fun addHeader(header: View) {
        headers.add(header)
    }

    fun containsHeader(header: View): Boolean {
        return headers.contains(header)
    }

    fun removeHeader(header: View) {
        headers.remove(header)
    }

    fun addFooter(footer: View) {
        footers.add(footer)
    }

    fun containsFooter(footer: View): Boolean {
        return footers.contains(footer)
    }

    fun removeFooter(footer: View) {
        footers.remove(footer)
    }

    /**
     * Counts rows, not views: three headers still give 1, because they are stacked in one row.
     */
    fun getHeaderCount(): Int {
        return if (headers.isNotEmpty()) 1 else 0
    }

    fun getFooterCount(): Int {
        return if (footers.isNotEmpty()) 1 else 0
    }

    fun isHeaderPosition(position: Int): Boolean {
        return headers.isNotEmpty() && position == 0
    }

    /**
     * With headers and 5 data items, the footer sits at 5 + 1 = 6, the last position getItemCount
     * allows.
     */
    fun isFooterPosition(position: Int): Boolean {
        return footers.isNotEmpty() && position == getDataItemCount() + getHeaderCount()
    }

    /**
     * With a header, adapter position 3 maps to data position 2; without one it stays 3.
     */
    private fun toDataPosition(position: Int): Int {
        return position - getHeaderCount()
    }

    override fun getItemCount(): Int {
        return getHeaderCount() + getDataItemCount() + getFooterCount()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> TYPE_HEADER
            isFooterPosition(position) -> TYPE_FOOTER
            else -> getDataItemViewType(toDataPosition(position))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderAndFooterVH(LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
            }, headers)
            TYPE_FOOTER -> HeaderAndFooterVH(LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
            }, footers)
            else -> onCreateItemViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderAndFooterVH) {
            // Header and footer rows are rebuilt on every bind, from the same list that was passed
            // when the holder was made.
            holder.rebuildViews()
        } else {
            @Suppress("UNCHECKED_CAST")
            onBindItem(holder as T, toDataPosition(position))
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is HeaderAndFooterVH) {
            return
        } else {
            @Suppress("UNCHECKED_CAST")
            onItemDetached(holder as T, toDataPosition(holder.adapterPosition))
        }
    }
}
