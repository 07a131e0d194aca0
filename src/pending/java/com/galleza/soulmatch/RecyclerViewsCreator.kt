/*
 * Collects the owner's recycler views for tabs 0 and 1 into a two-element array in tab order.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.TimelineFragment.TimelinePagerAdapter

internal class RecyclerViewsCreator(private val owner: TimelinePagerAdapter) : () -> Array<RecyclerView> {
    override fun invoke(): Array<RecyclerView> {
        return Array<RecyclerView>(2) { tabIndex ->
            this.owner.recyclerViewAt(tabIndex)
        }
    }
}
