package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.scwang.smartrefresh.layout.api.RefreshLayout

class OfficeListActivity : IMConversationListActivity() {

    private val adapter = OfficeListAdapter()

    private var messageViewModel: MessageStrategy? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_office_list
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        recyclerView.adapter = adapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // super.onCreate runs first so the activity can serve as the lifecycle owner for the
        // observer below.
        initViewModel()
    }

    //初始化ViewModel
    private fun initViewModel() {
        // The official messages are the chat with user 1, the system account. Its conversation is
        // marked read in the IM store and on the server, so the unread change is shared outside
        // this activity.
        readConversation(1)
        // The chat session comes from the IM store (ImCenter); with no store there is none.
        messageViewModel = ImCenter.getSession(1)
        // Each notification carries the whole message list. toMutableList() hands the adapter a
        // copy, not the session's list.
        messageViewModel?.messageLiveData?.observe(this) {
            it.let {
                if (it.isEmpty()) {
                    showEmptyState()
                } else {
                    showContent()
                    adapter.setItems(it.toMutableList())
                }
            }
            // This runs after both branches, including when the list is empty.
            refreshLayout.finishRefresh()
        }
        //请求数据
        messageViewModel?.loadFirst()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // This repeats the same request that initViewModel makes at start.
        messageViewModel?.loadFirst()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    class Builder(private val context: Context) {

        fun start() {
            val intent = Intent(context, OfficeListActivity::class.java)
            context.startActivity(intent)
        }

    }
}
