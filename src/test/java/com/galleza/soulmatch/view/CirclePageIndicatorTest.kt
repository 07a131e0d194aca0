/*
 * Checks CirclePageIndicator's page count for a horizontal grid. The helper builds a RecyclerView
 * with a two-span horizontal GridLayoutManager and an adapter that reports a given item count with
 * empty views, so only the item count and span count affect the result.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.view.recyclerview.gridpager.indicator.CirclePageIndicator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The gift panels' page dots: one page holds pageColumn columns of a grid with as many rows as spans. */
@RunWith(RobolectricTestRunner::class)
class CirclePageIndicatorTest {
    /**
     * Shadows the standard listOf inside this class; the argument is an item count, not a list of
     * elements.
     */
    private fun listOf(items: Int) = RecyclerView(RuntimeEnvironment.getApplication()).apply {
        layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = items
        }
    }

    @Test
    fun pagesCountColumnsOfTheGrid() {
        val indicator = CirclePageIndicator(RuntimeEnvironment.getApplication())
        indicator.setPageColumn(4)
        indicator.recyclerView = listOf(17)
        // 17 items in 2 rows make 9 columns: 3 pages of 4 columns.
        assertEquals(3, indicator.getPageCount())
        // 8 items in 2 rows make 4 columns, which fill exactly one page of 4.
        indicator.recyclerView = listOf(8)
        assertEquals(1, indicator.getPageCount())
    }
}
