package com.galleza.soulmatch

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid of spanCount columns and none at its outer edges; the
 * spacings are in dp.
 */
class GridSpacingItemDecoration(spanCount: Int, spaceHorizontal: Int, spaceVertical: Int) : RecyclerView.ItemDecoration() {
    private val spanCount: Int
    private val hSpace: Int
    private val vSpace: Int

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The adapter is set on the RecyclerView right after this decoration is added. Offsets
        // are only asked for at layout, so it is already present by then.
        val itemCount = parent.adapter!!.itemCount
        val position = parent.getChildAdapterPosition(view)
        // Column example, with hSpace = 32 and spanCount = 3: the first column gets left 0 and
        // right 10, the middle gets 5 and 5, and the last gets 10 and 0. Every cell gives up
        // 10 px, so the widths stay equal and both gaps are 15. Rows only need equal gaps, so
        // each row edge that faces another row takes its share of half of vSpace.
        outRect.top = if (isFirstRow(position)) 0 else vSpace / 4
        outRect.left = position % spanCount * hSpace / (spanCount * 2)
        outRect.bottom = if (isLastRow(position, itemCount)) 0 else vSpace / 2 - vSpace / 4
        outRect.right = (spanCount - 1 - position % spanCount) * hSpace / (spanCount * 2)
    }

    private fun isLastRow(childPosition: Int, itemCount: Int): Boolean {
        val rows = getRowCount(itemCount)
        // With itemCount = 7 and spanCount = 3 there are 3 rows, and positions 6..8 count as
        // the last row.
        return (rows - 1) * spanCount <= childPosition && childPosition < rows * spanCount
    }

    private fun isLastColumn(childPosition: Int): Boolean {
        return (childPosition + 1) % spanCount == 0
    }

    private fun isFirstRow(childPosition: Int): Boolean {
        return childPosition < spanCount
    }

    private fun isFirstColumn(childPosition: Int): Boolean {
        return childPosition % spanCount == 0
    }

    private fun getRowCount(itemCount: Int): Int {
        // This is a ceiling division: 7 items give 3 rows, 6 items give 2, and 0 items give 0.
        return itemCount / spanCount + if (itemCount % spanCount == 0) 0 else 1
    }

    init {
        this.spanCount = spanCount
        // Both spacings are stored doubled. The per-side shares in getItemOffsets are divided
        // back down from these values.
        hSpace = dpToPxInt(spaceHorizontal) * 2
        vSpace = dpToPxInt(spaceVertical) * 2
    }

}
