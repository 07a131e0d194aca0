package com.galleza.soulmatch.view.recyclerview.gridpager.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A page indicator for a horizontally paged grid RecyclerView: a page is pageColumn columns wide,
 * and a column holds as many items as the grid has rows (its span count). The current page follows
 * the list's horizontal scroll.
 */
abstract class BasePageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    protected var mRecyclerView: RecyclerView? = null
    protected var mCurrentPage = 0
    private var pageColumn = 1

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val width = recyclerView.width
            if (width <= 0) return
            // The page whose larger part is on screen.
            val page = (recyclerView.computeHorizontalScrollOffset() + width / 2) / width
            if (page != mCurrentPage) {
                setCurrentItem(page)
            }
        }
    }

    var recyclerView: RecyclerView?
        get() = mRecyclerView
        set(value) {
            mRecyclerView?.removeOnScrollListener(scrollListener)
            mRecyclerView = value
            value?.addOnScrollListener(scrollListener)
            mCurrentPage = 0
            requestLayout()
            invalidate()
        }

    fun setPageColumn(column: Int) {
        pageColumn = if (column > 0) column else 1
        requestLayout()
        invalidate()
    }

    /**
     * For example 10 items in 2 rows make 5 columns, which at 4 columns a page are 2 pages.
     */
    fun getPageCount(): Int {
        val list = mRecyclerView ?: return 0
        val items = list.adapter?.itemCount ?: 0
        val rows = (list.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val columns = (items + rows - 1) / rows
        return (columns + pageColumn - 1) / pageColumn
    }

    fun setCurrentItem(page: Int) {
        mCurrentPage = page
        invalidate()
    }

    /**
     * Redraws after the list's items changed: the page count follows the adapter, and a current
     * page past the last one goes back to the last.
     */
    fun refresh() {
        val last = getPageCount() - 1
        if (mCurrentPage > last) {
            mCurrentPage = maxOf(last, 0)
        }
        requestLayout()
        invalidate()
    }
}
