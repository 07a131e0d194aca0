/*
 * Builds the pager's two tab adapters: index 0 is the fragment's recommend adapter and index 1 its
 * follow adapter. Before returning each adapter, it installs that adapter's onLoadMore handler.
 * Each handler checks its tab's refresh layout, asks the fragment's view model for more posts, and
 * appends them with a range insert. It then updates the layout through kM and XI, re-registering a
 * listener that calls the same onLoadMore again.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.TimelineFragment.TimelineAdapter
import com.galleza.soulmatch.TimelineFragment.TimelinePagerAdapter

internal class TabCreator(private val owner: TimelinePagerAdapter) : () -> Array<TimelineAdapter> {
    override fun invoke(): Array<TimelineAdapter> {
        val fragment = owner.fragment
        return Array(2) { tabIndex ->
            val srlTabView = this.owner.refreshLayoutAt(tabIndex)
            when (tabIndex) {
                0 -> {
                    TimelineFragment.recommendAdapterOf(fragment).onLoadMore = refreshRequest@{
                        // The recommend load is skipped when XI$K0$K0 returns true. The follow tab
                        // instead requires K0 to be true.
                        if (srlTabView.`XI$K0$K0`()) return@refreshRequest
                        val viewModel = TimelineFragment.timelineViewModelOf(fragment)
                        viewModel.loadRecommendData { result ->
                            srlTabView.handleMessage()
                            if (result != null) {
                                // Duplicates are decided by contains, so post equality matters. If
                                // nothing new remains, the callback returns without calling kM or
                                // XI.
                                val distinctData = result.filter { item ->
                                    !TimelineFragment.recommendAdapterOf(fragment).posts.contains(item)
                                }
                                if (distinctData.isEmpty()) return@loadRecommendData
                                // itemCount is read before addAll, so it is both the insert
                                // position and the token offset. With 10 items and 3 new posts,
                                // missing tokens are generated for "10", "11" and "12", and 3 rows
                                // are inserted at position 10.
                                val itemCount = TimelineFragment.recommendAdapterOf(fragment).itemCount
                                distinctData.forEachIndexed { i, post ->
                                    if (post.token.isNullOrBlank()) {
                                        post.token = MiddleGroundComponent.TokenGenerator.generateToken(
                                            "momentsRec",
                                            (i + itemCount).toString()
                                        )
                                        post.expr = ""
                                    }
                                }
                                TimelineFragment.recommendAdapterOf(fragment).posts.addAll(distinctData)
                                TimelineFragment.recommendAdapterOf(fragment).notifyItemRangeInserted(itemCount, distinctData.size)
                                srlTabView.kM(false)
                                // A non-null return from XI(null) ends the callback. Otherwise, as
                                // with a null result, control falls through to kM(true) and a
                                // listener that re-runs this onLoadMore.
                                if (srlTabView.XI(null as LoadMoreListener?) != null) return@loadRecommendData
                            }
                            srlTabView.kM(true)
                            srlTabView.XI(LoadMoreListener {
                                TimelineFragment.recommendAdapterOf(fragment).onLoadMore?.invoke()
                            })
                        }
                    }
                    TimelineFragment.recommendAdapterOf(fragment)
                }
                1 -> {
                    TimelineFragment.followAdapterOf(fragment).onLoadMore = refreshRequest@{
                        if (!srlTabView.K0()) return@refreshRequest
                        val viewModel = TimelineFragment.timelineViewModelOf(fragment)
                        viewModel.loadFollowData(viewModel.nextFollowVersion, loadData@{ result ->
                            srlTabView.handleMessage()
                            if (result != null) {
                                // Every follow post has its token and expr cleared. Missing data
                                // or a missing list yields an empty page.
                                val posts = result.getData()?.list?.map { post ->
                                    post.apply {
                                        token = ""
                                        expr = ""
                                    }
                                } ?: emptyList()
                                // hasMore defaults to true when the response has no data.
                                val hasMore = result.getData()?.hasMore() ?: true
                                if (posts.isNotEmpty()) {
                                    val itemCount = TimelineFragment.followAdapterOf(fragment).itemCount
                                    TimelineFragment.followAdapterOf(fragment).posts.addAll(posts)
                                    TimelineFragment.followAdapterOf(fragment).notifyItemRangeInserted(itemCount, posts.size)
                                }
                                if (!hasMore) {
                                    TimelineFragment.followAdapterOf(fragment).showNoMore()
                                }
                                srlTabView.kM(hasMore)
                                // XI gets a listener that re-runs onLoadMore when there are more
                                // pages, and null otherwise. A non-null return ends the callback;
                                // otherwise control falls through to kM(true) and the listener
                                // below.
                                if ((if (hasMore) srlTabView.XI(LoadMoreListener {
                                        TimelineFragment.followAdapterOf(fragment).onLoadMore?.invoke()
                                    }) else srlTabView.XI(null as LoadMoreListener?)) != null) return@loadData
                            }
                            srlTabView.kM(true)
                            srlTabView.XI(LoadMoreListener {
                                TimelineFragment.followAdapterOf(fragment).onLoadMore?.invoke()
                            })
                        })
                    }
                    TimelineFragment.followAdapterOf(fragment)
                }
                else -> {
                    i(tag = "TimelineViewAdapter", content = "TAB_COUNT error")
                    com.galleza.soulmatch.TimelineAdapter()
                }
            }
        }
    }
}
