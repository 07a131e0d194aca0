package com.galleza.soulmatch

import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimelineFragment : Fragment() {

    open inner class TimelineTabs {

        private inner class GroupViewsSupplier : () -> Array<ViewGroup> {
            override fun invoke(): Array<ViewGroup> {
                // Exactly two tab views are built, for indices 0 and 1.
                return Array(2) {
                    createTabViewOf(it)
                }
            }
        }

        inner class TimelineRefreshListener(
            private val group: ViewGroup,
            private val refreshLayout: SmartRefreshLayout,
            private val errorView: ViewGroup,
            private val recyclerView: RecyclerView,
            private val index: Int,
        ) {
            private inner class BannerDataCallback : (List<TimelinePost>?) -> Unit {
                override fun invoke(data: List<TimelinePost>?) {
                    refreshLayout.`K0$XI`(0)
                    refreshLayout.handleMessage()
                    // A null response shows the error view and returns before the adapter is
                    // touched, so the previous list stays visible.
                    if (data == null) {
                        errorView.visibility = View.VISIBLE
                        return
                    } else {
                        errorView.visibility = View.INVISIBLE
                    }
                    // Posts without a token get a generated recommendation token
                    data.forEachIndexed { i, it ->
                        if (it.token.isNullOrBlank()) {
                            it.token = MiddleGroundComponent.instance.newBehavior(
                                "momentsRec",
                                "$i"
                            )
                            // expr is cleared only for posts whose token was generated here. Posts
                            // that arrived with a token keep their expr.
                            it.expr = ""
                        }
                    }
                    // The header placeholder goes at index 0, so adapter positions run one ahead
                    // of the data. With 3 posts the adapter holds 4 items, and data[0] sits at
                    // adapter position 1.
                    val timelinePosts = data.toMutableList()
                    timelinePosts.add(
                        0,
                        TimelinePost(
                            TimelinePostBean.create().apply {
                                postId = "header"
                            }
                        )
                    )
                    recyclerViews[index].apply {
                        items.clear()
                        items.addAll(timelinePosts)
                        setCurrentPosition(-1)
                        notifyDataSetChanged()
                    }
                    bannerViewModel.loadBannerData(6)

                    // The 150 ms delay runs before scrolling and tracking. The fragment's view may
                    // be gone when it ends, so a null view stops the work.
                    viewScope(group).launch(Dispatchers.Main) {
                        delay(150)
                        view ?: return@launch
                        recyclerView.scrollToPosition(0)
                        trackVisiblePostsOf(
                            refreshLayout,
                            recyclerView
                        )
                    }
                }
            }
        }

        /**
         * The tab views are created on first access, not when TimelineTabs is constructed.
         */
        private val groupViews by lazy(GroupViewsSupplier())

        private inner class TimelineScrollListener(
            private val group: ViewGroup,
            private val refreshLayout: SmartRefreshLayout,
            private val toTopView: View,
            private val index: Int,
        ) : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Visible posts are not tracked while idle until the first load has finished.
                    if (isFirstLoadDone) {
                        trackVisiblePostsOf(refreshLayout, recyclerView)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A negative dy means upward scrolling. The button appears only when one callback
                // scrolls up further than the minimum fling velocity value.
                if (dy < -ViewConfiguration.getMinimumFlingVelocity()) {
                    if (!toTopView.isShown) {
                        toTopView.visibility = View.VISIBLE
                    }
                    // Every qualifying scroll starts its own 2000 ms hide, and none of them is
                    // cancelled.
                    viewScope(group).launch(Dispatchers.Main) {
                        delay(2000)
                        toTopView.visibility = View.INVISIBLE
                    }
                }
            }
        }

        private inner class ClickListener(private val refreshLayout: SmartRefreshLayout) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Repeated clicks are ignored, so a burst of taps runs this only once.
                if (v.isRepeatClick()) return

                GlobalScope.launch(Dispatchers.Main) {
                    refreshLayout.`K0$XI`()
                }.createOwnerLifecycleJob(v)
            }
        }

        private inner class ScrollToTopClickListener(
            private val recyclerView: RecyclerView,
            private val toTopView: View,
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                if (v.isRepeatClick()) return
                GlobalScope.launch(Dispatchers.Main) {
                    recyclerView.scrollToPosition(0)
                    toTopView.visibility = View.INVISIBLE
                }.createOwnerLifecycleJob(v)
            }
        }

        private inner class FollowLoadRequest(
            private val group: ViewGroup,
            private val refreshLayout: SmartRefreshLayout,
            private val emptyView: SoulMatchListEmptyView,
            private val errorView: ErrorView,
            private val recyclerView: RecyclerView,
            private val index: Int
        ) : RefreshCallback {
            override fun onRefresh(viewPager2Delegate: ViewPager2Delegate?) {
                // Each refresh requests from 0L and replaces the whole follow list.
                followViewModel.loadFollowData(0L, FollowDataCallback())
            }

            private inner class FollowDataCallback : (ApiResult<ApiPostList>?) -> Unit {
                override fun invoke(data: ApiResult<ApiPostList>?) {
                    refreshLayout.`K0$XI`(0)
                    val feedsList = data?.data?.list?.map {
                        // Follow posts always carry an empty token and expr, unlike timeline
                        // posts.
                        it.token = ""
                        it.expr = ""
                        it
                    }
                    val hasMore = data?.data?.hasMore()
                    // The more-data state changes only when the response reports hasMore.
                    hasMore?.let {
                        refreshLayout.kM(it)
                    }
                    emptyView.visibility = View.INVISIBLE

                    errorView.visibility = View.INVISIBLE

                    val adapter = recyclerViews[index]
                    // The error view appears only when the response is null and nothing is already
                    // listed.
                    if (data == null && adapter.items.isEmpty()) {
                        errorView.visibility = View.VISIBLE
                        return
                    }

                    postViewModel.clearPostFollow()

                    if (feedsList.isNullOrEmpty()) {

                        emptyView.visibility = View.VISIBLE

                        adapter.apply {
                            items.clear()
                            notifyDataSetChanged()
                        }
                    } else {
                        adapter.apply {
                            items.clear()
                            items.addAll(feedsList)
                            notifyDataSetChanged()
                            // A missing hasMore counts as no more data.
                            if (hasMore != true) {
                                this.markNoMoreData()
                            }
                        }

                        viewScope(group).launch(Dispatchers.Main) {
                            delay(150)
                            view ?: return@launch
                            recyclerView.scrollToPosition(0)
                            trackVisiblePostsOf(
                                refreshLayout,
                                recyclerView
                            )
                        }
                    }
                }
            }
        }
    }

}
