package com.galleza.soulmatch.home

import com.galleza.soulmatch.discover.DiscoverNearByFragment
import com.galleza.soulmatch.discover.DiscoverRecommendFragment
import com.galleza.soulmatch.model.UserRecommendBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Discover's lists page in: when more pages are to come a footer ends the list, and the next page
 * takes its place, so only the last page's footer is left.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverPagingTest {
    private fun user(id: Int) = UserRecommendBean().apply { this.id = id }

    @Test
    fun aSecondNearbyPageReplacesTheFirstPagesFooter() {
        val adapter = DiscoverNearByFragment().DiscoverAdapter()
        adapter.updateItems(listOf(user(1)), true, false)
        adapter.updateItems(listOf(user(2)), false, false)
        assertEquals(listOf(1, 2, 0), adapter.items.map { it.id })
    }

    @Test
    fun aSecondRecommendedPageReplacesTheFirstPagesFooter() {
        val adapter = DiscoverRecommendFragment().RecommendAdapter()
        adapter.setItems(listOf(user(1)), true, false)
        adapter.setItems(listOf(user(2)), false, false)
        assertEquals(listOf(1, 2, 0), adapter.items.map { it.id })
    }
}
