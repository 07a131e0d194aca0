package com.galleza.soulmatch

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a grid list, in dp: [horizontal] between the cells of a row, [vertical] between
 * rows, and [edge] around the whole grid.
 */
class GridSpacingDecoration(
    private val horizontal: Int,
    private val vertical: Int,
    private val edge: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val itemCount = parent.adapter?.itemCount ?: 0
        val column = position % spanCount
        val row = position / spanCount
        val lastRow = (itemCount - 1) / spanCount
        outRect.left = if (column == 0) edge.dpToPxInt() else horizontal.dpToPxInt() / 2
        outRect.right = if (column == spanCount - 1) edge.dpToPxInt() else horizontal.dpToPxInt() - horizontal.dpToPxInt() / 2
        outRect.top = if (row == 0) edge.dpToPxInt() else vertical.dpToPxInt()
        outRect.bottom = if (row == lastRow) edge.dpToPxInt() else 0
    }
}
