/*
 * Shows a list of timeline notifications with pull-to-refresh, load-more, a network error view
 * with a retry button, and a tips banner the user can close. onCreate sizes the status-bar spacer,
 * then wires the title bar, the list and the tips in that order. refreshData sets pendingRefresh
 * before asking the view model, so the next notifyList emission replaces the adapter rows.
 * loadMoreData leaves the flag unset, so its emission is appended instead. Both observers first
 * stop any running refresh or load animation through syncRefreshLayout.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.view.TimelineTitleBar
import com.galleza.soulmatch.viewmodel.TimelineNotifyViewModel
import com.quavatro.ingkee.mechanism.config.Pickles
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineNotifyActivity : BaseActivity() {
    /**
     * The factory ignores modelClass and builds a TimelineNotifyViewModel with no arguments; the
     * unchecked cast holds because viewModels only asks for that type here.
     */
    private val viewModel by viewModels<TimelineNotifyViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return TimelineNotifyViewModel() as T
            }
        }
    }

    /**
     * True from refreshData until the next notifyList emission. That emission then clears the old
     * rows and decides the empty view, which load-more emissions never touch.
     */
    private var pendingRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeline_notify)

        // 为状态栏留出高度
        val spaceHeight = getStatusBarHeight()
        // LinearLayout.LayoutParams replaces the spacer's params, so its parent must be a
        // LinearLayout. Width 0 because the spacer only pads vertically.
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, spaceHeight)

        initTitleBar()
        setupNotifyList()
        setupTips()
    }

    private fun initTitleBar() {
        findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick {
            this@TimelineNotifyActivity.finish()
        }
    }

    private fun setupNotifyList() {
        val adapter = TimelineNotifyAdapter()
        findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView).adapter = adapter
        // Example: a refresh returning 0 items clears the adapter, shows the empty view and adds
        // no footer. A final load-more of 5 items onto 20 rows appends them, sees hasMore false
        // and adds the EMPTY footer, giving 26 rows.
        viewModel.notifyList.observe(this) {
            syncRefreshLayout()
            findViewById<SmartRefreshLayout>(R.id.timelineNotifySmartRefreshLayout).apply {
                setEnableLoadMore(viewModel.hasMore)
            }
            if (pendingRefresh) {
                adapter.data.clear()
                pendingRefresh = false
                if (it.isEmpty()) {
                    findViewById<SoulMatchListEmptyView>(R.id.timelineNotifyEmptyView).visibility = View.VISIBLE
                } else {
                    findViewById<SoulMatchListEmptyView>(R.id.timelineNotifyEmptyView).visibility = View.INVISIBLE
                }
            }
            adapter.data.addAll(it)
            // 没有更多数据时在列表末尾追加底部提示项
            if (!viewModel.hasMore && adapter.data.isNotEmpty()) {
                adapter.data.add(TimelineNotifyBean.EMPTY)
            }
            adapter.notifyDataSetChanged()
        }

        val errorRetry = findViewById<ErrorView>(R.id.timelineNotifyNetWorkView)
            .findViewById<TextView>(R.id.errorRetry)
        errorRetry.enableAccessibilityClick()
        errorRetry.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                refreshData()
            }
            job.createOwnerLifecycleJob(view)
        }

        viewModel.netWorkError.observe(this) {
            // Null values are skipped. true shows the error view and false hides it; INVISIBLE
            // keeps its layout space.
            it ?: return@observe
            syncRefreshLayout()
            if (it) {
                findViewById<ErrorView>(R.id.timelineNotifyNetWorkView).visibility = View.VISIBLE
            } else {
                findViewById<ErrorView>(R.id.timelineNotifyNetWorkView).visibility = View.INVISIBLE
            }
        }
        findViewById<SmartRefreshLayout>(R.id.timelineNotifySmartRefreshLayout).apply {
            setOnRefreshListener {
                refreshData()
            }
            setOnLoadMoreListener {
                loadMoreData()
            }
        }
        // The first load goes through refreshData so its emission sets the empty-view state.
        refreshData()
    }

    private fun setupTips() {
        // The flag defaults to true, so the banner shows until closed once. After that the stored
        // false hides it at once on later launches.
        val show: Boolean = Pickles.getDefaultPickle().getOrDefault("showTimelineNotifyTips", true)
        if (show) {
            val tipsClose = findViewById<View>(R.id.timelineNotifyTipsClose)
            // Enlarges the close button's touch target by 9 dp on three sides and 15 dp on the
            // last, in the order expandTouchArea takes them.
            expandTouchArea(tipsClose, 9.dpToPxInt, 9.dpToPxInt, 9.dpToPxInt, 15.dpToPxInt)
            tipsClose.enableAccessibilityClick()
            tipsClose.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    findViewById<FrameLayout>(R.id.timelineNotifyTips).visibility = View.GONE
                    Pickles.getDefaultPickle().put("showTimelineNotifyTips", false)
                }
                job.createOwnerLifecycleJob(view)
            }
        } else {
            findViewById<FrameLayout>(R.id.timelineNotifyTips).visibility = View.GONE
        }
    }

    private fun refreshData() {
        pendingRefresh = true
        viewModel.refresh()
    }

    private fun loadMoreData() {
        viewModel.loadData()
    }

    private fun syncRefreshLayout() {
        // Both states are checked because one emission may answer either a refresh or a load-more.
        // finishRefresh(0) ends the refresh with no delay.
        if (findViewById<SmartRefreshLayout>(R.id.timelineNotifySmartRefreshLayout).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.timelineNotifySmartRefreshLayout).finishRefresh(0)
        }
        if (findViewById<SmartRefreshLayout>(R.id.timelineNotifySmartRefreshLayout).isLoading) {
            findViewById<SmartRefreshLayout>(R.id.timelineNotifySmartRefreshLayout).finishLoadMore()
        }
    }

    /**
     * Holds only the context; start opens the screen with no extras.
     */
    class Builder(private val context: Context) {
        fun start() {
            context.startActivity(Intent(context, TimelineNotifyActivity::class.java))
        }
    }
}
