package com.galleza.soulmatch

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.view.MessageTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import torviNor.widget.SafeLinearLayoutManager

/**
 * A list screen of the message part: the layout that [getLayoutId] names holds a title bar
 * (titleBar, whose back button closes the screen), a refresh layout (refreshLayout) around the list
 * (recyclerView) and the view shown when the list is empty (emptyView). The list refreshes once
 * when the screen opens; a pull goes to [onRefresh], the end of the list to [onLoadMore].
 */
abstract class IMConversationListActivity : BaseActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout

    abstract fun getLayoutId(): Int

    abstract fun onRefresh(refreshLayout: RefreshLayout)

    abstract fun onLoadMore(refreshLayout: RefreshLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        findViewById<MessageTitleBar>(R.id.titleBar).setLeftClick { finish() }
        initRecyclerView()
        refreshLayout.autoRefresh()
    }

    open fun initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = SafeLinearLayoutManager(this)
        refreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
    }

    fun showEmptyState() {
        findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    fun showContent() {
        findViewById<View>(R.id.emptyView).visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }
}
