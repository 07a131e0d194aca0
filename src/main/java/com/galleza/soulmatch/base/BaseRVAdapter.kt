/*
 * Places a subclass's data rows between an optional header row and an optional footer row in a
 * RecyclerView. All registered header views share one row at position 0, and all footer views
 * share one row just after the data. Subclasses supply the data count, view types, holders and
 * binding. bindData receives positions already shifted past the header row.
 */
package com.galleza.soulmatch.base

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * T is the subclass's data holder type. The adapter itself works with the base ViewHolder so
 * header and footer holders fit in the same list.
 */
abstract class BaseRVAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Data view types from getDataItemViewType must differ from these two values, or
         * onCreateViewHolder builds a header or footer holder for that row instead.
         */
        private const val VIEW_TYPE_HEADER = -100
        private const val VIEW_TYPE_FOOTER = -200
    }

    /**
     * These lists are passed by reference to each header or footer holder, so views added later
     * show up the next time that row is bound.
     */
    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()

    fun addHeader(header: View) {
        headers.add(header)
    }

    fun addFooter(footer: View) {
        footers.add(footer)
    }

    fun containsFooter(footer: View) = footers.contains(footer)

    fun removeFooter(footer: View) {
        footers.remove(footer)
    }

    /**
     * Counts rows, not views: any number of headers collapse into one row, so the result is only
     * ever 0 or 1.
     */
    fun getHeaderCount() = if (headers.isNotEmpty()) 1 else 0
    fun getFooterCount() = if (footers.isNotEmpty()) 1 else 0
    fun isHeaderPosition(pos: Int) = headers.isNotEmpty() && pos == 0
    /**
     * With a header and 5 data rows, the footer sits at 1 + 5 = 6, the last of 7 items.
     */
    fun isFooterPosition(pos: Int) = footers.isNotEmpty() && pos == getDataCount() + getHeaderCount()

    /**
     * With a header, adapter position 3 becomes data position 2.
     */
    private fun toDataPosition(position: Int) = position - getHeaderCount()

    abstract fun getDataCount(): Int

    override fun getItemCount(): Int {
        return getHeaderCount() + getDataCount() + getFooterCount()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> VIEW_TYPE_HEADER
            isFooterPosition(position) -> VIEW_TYPE_FOOTER
            else -> getDataItemViewType(position)
        }
    }

    /**
     * Receives the raw adapter position, not one shifted by toDataPosition as bindData gets.
     */
    abstract fun getDataItemViewType(position: Int): Int

    open fun onBindItem(holder: T, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Each header row gets a fresh vertical LinearLayout, and the header views are stacked
            // into it at bind time.
            VIEW_TYPE_HEADER -> HeaderAndFooterVH(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }, headers)
            VIEW_TYPE_FOOTER -> HeaderAndFooterVH(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }, footers)
            else -> createDataViewHolder(parent, viewType)
        }
    }

    abstract fun createDataViewHolder(parent: ViewGroup, viewType: Int): T

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderAndFooterVH -> {
                // Re-adding the views on every bind picks up any added or removed since the holder
                // was created.
                holder.rebuildViews()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                bindData(holder as T, toDataPosition(position))
            }
        }
    }

    abstract fun bindData(holder: T, position: Int)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is HeaderAndFooterVH -> {
                //Nothing
            }
            else -> {
                // The holder's current adapter position is shifted past the header row before
                // being passed on.
                @Suppress("UNCHECKED_CAST")
                onBindItem(holder as T, toDataPosition(holder.adapterPosition))
            }
        }
    }
}
