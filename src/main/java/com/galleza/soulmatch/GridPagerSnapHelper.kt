/*
 * Snaps a RecyclerView so each scroll settles on a page of rowCount × columnCount items.
 * findTargetSnapPosition takes the visible child nearest the start and the fling direction, and
 * returns the first or last position of a page. findSnapView picks the child closest to the
 * centre. calculateDistanceToFinalSnap moves that child's page edge to the start by subtracting
 * its in-page column times the cell width. The orientation helpers are cached and rebuilt whenever
 * a different layout manager is passed. Both counts default to 1 and are set through chained
 * setters.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

class GridPagerSnapHelper : SnapHelper() {
    /**
     * Each cache holds one helper, reused only while the same layout manager is passed in.
     */
    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null

    private var rowCount = 1
    private var columnCount = 1

    /**
     * The require checks the argument; rowCount is one factor
     * of the page size returned by spanCount().
     */
    fun setRowCount(rowCount: Int): GridPagerSnapHelper {
        require(rowCount > 0) { "row must be greater than zero" }
        this.rowCount = rowCount
        return this
    }

    /**
     * columnCount also splits the cell width in computeOffset and is the other factor of
     * spanCount().
     */
    fun setColumnCount(columnCount: Int): GridPagerSnapHelper {
        require(columnCount > 0) { "column must be greater than zero" }
        this.columnCount = columnCount
        return this
    }

    /**
     * Each axis is computed on its own, and an axis that cannot scroll gets 0.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = computeOffset(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = computeOffset(layoutManager, targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    private fun computeOffset(layoutManager: RecyclerView.LayoutManager, targetView: View, orientationHelper: OrientationHelper): Int {
        // The cell width comes from the full display width minus 8 dp, not from the RecyclerView's
        // own width.
        val width = targetView.context.resources.displayMetrics.widthPixels
        val dimensionPixelSize = width - 8.dpToPxInt()
        val itemWidth = dimensionPixelSize / columnCount

        val position = layoutManager.getPosition(targetView)
        // Position mod page size, divided by rowCount, gives the column within the page, so items
        // fill each column before the next one. Example: rowCount 2, columnCount 3, position 9: 9
        // mod 6 = 3 and 3 / 2 = 1, so column 1.
        val col = (position - position / spanCount() * spanCount()) / rowCount
        // Subtracting col × itemWidth measures from the page's first column instead of the target
        // cell, so the whole page lines up with the start.
        return orientationHelper.getDecoratedStart(targetView) - col * itemWidth
    }

    /**
     * Vertical scrolling is checked first, so a layout manager that scrolls both ways snaps on the
     * vertical axis.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return when {
            layoutManager.canScrollVertically() -> {
                val helper = getVerticalHelper(layoutManager)
                findCenterView(layoutManager, helper)
            }
            layoutManager.canScrollHorizontally() -> {
                val helper = getHorizontalHelper(layoutManager)
                findCenterView(layoutManager, helper)
            }
            else -> null
        }
    }

    private fun spanCount(): Int {
        return rowCount * columnCount
    }

    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, orientationHelper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) return null
        var closestChild: View? = null
        // With clipToPadding the centre is the middle of the padded space; without it, half of the
        // helper's end.
        val center = if (layoutManager.clipToPadding) {
            orientationHelper.startAfterPadding + orientationHelper.totalSpace / 2
        } else {
            orientationHelper.end / 2
        }
        var absClosest = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            // The decorated start plus half the decorated size gives the child's centre, including
            // its decorations.
            val childCenter = orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedMeasurement(child) / 2
            val absDistance = abs(childCenter - center)
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val itemCount = layoutManager.itemCount
        // An empty adapter yields no target, and RecyclerView then applies no snap fling.
        if (itemCount == 0) return RecyclerView.NO_POSITION

        val startView: View?

        startView = when {
            layoutManager.canScrollVertically() -> {
                val helper = getVerticalHelper(layoutManager)
                findStartView(layoutManager, helper)
            }
            layoutManager.canScrollHorizontally() -> {
                val helper = getHorizontalHelper(layoutManager)
                findStartView(layoutManager, helper)
            }
            else -> return RecyclerView.NO_POSITION
        }

        if (startView == null) return RecyclerView.NO_POSITION

        val startPos = layoutManager.getPosition(startView)
        if (startPos == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION

        // The direction comes from the velocity on the horizontal axis if the layout scrolls that
        // way, otherwise from the vertical one.
        val scrollingForward = if (layoutManager.canScrollHorizontally()) {
            velocityX > 0
        } else {
            velocityY > 0
        }

        // A negative scroll vector toward the last item means the layout runs reversed; a layout
        // manager without ScrollVectorProvider counts as not reversed.
        val reverseLayout = (layoutManager as? RecyclerView.SmoothScroller.ScrollVectorProvider)
                ?.computeScrollVectorForPosition(itemCount - 1)?.let {
                    it.x < 0 || it.y < 0
                } ?: false

        val sp = spanCount()
        val startRow = startPos / sp

        // With sp 6 and startPos 8, startRow is 1. Not reversed, forward gives 12 and backward
        // gives 11. Reversed, forward gives 0 and backward gives 6.
        return if (reverseLayout) {
            if (scrollingForward) startRow * sp - sp else startRow * sp
        } else {
            if (scrollingForward) startRow * sp + sp else startRow * sp + sp - 1
        }

    }

    /**
     * Returns the child with the smallest decorated start, the one nearest the top or left, even
     * if it is partly scrolled off.
     */
    private fun findStartView(layoutManager: RecyclerView.LayoutManager, orientationHelper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) return null
        var closestChild: View? = null
        var absClosest = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val childStart = orientationHelper.getDecoratedStart(child)
            if (childStart < absClosest) {
                absClosest = childStart
                closestChild = child
            }
        }
        return closestChild
    }

    /**
     * Reuses the cached helper only if it was built for this layout manager; otherwise it creates
     * and caches a new one.
     */
    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper = verticalHelper.takeIf {
        it != null && it.layoutManager == layoutManager
    } ?: OrientationHelper.createVerticalHelper(layoutManager).also {
        verticalHelper = it
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper = horizontalHelper.takeIf {
        it != null && it.layoutManager == layoutManager
    } ?: OrientationHelper.createHorizontalHelper(layoutManager).also {
        horizontalHelper = it
    }

    companion object
}
