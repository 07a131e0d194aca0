package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.galleza.soulmatch.model.ContactType
import com.galleza.soulmatch.model.IMConversationViewModel
import com.galleza.soulmatch.model.IMMessageViewModel
import com.galleza.soulmatch.GlobalContext
import com.scwang.smartrefresh.layout.api.RefreshLayout

class OfficeListActivity : IMConversationListActivity() {

    private val adapter = OfficeListAdapter()

    private lateinit var messageViewModel: IMMessageViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_office_list
    }

    override fun initViews() {
        super.initViews()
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
        // This view model comes from the application, so the unread changes made here are shared
        // outside this activity.
        val conversationVM = ViewModelHelper.of(GlobalContext.getApplication())
            .get(IMConversationViewModel::class.java)
        conversationVM.unread(0)
        conversationVM.unreadBy(ContactType.OFFICE)
        // The message view model is scoped to this activity and is dropped with it.
        messageViewModel = ViewModelHelper.of(this)
            .get(IMMessageViewModel::class.java)
        // Each notification re-reads the whole message list. toList() hands the adapter a copy,
        // not the view model's list.
        messageViewModel.getNotify().observe(this) {
            messageViewModel.messages().let {
                if (it.isEmpty()) {
                    showEmptyView()
                } else {
                    hideEmptyView()
                    adapter.setItems(it.toList())
                }
            }
            // This runs after both branches, including when the list is empty.
            refreshLayout.g()
        }
        //请求数据
        messageViewModel.first(1)
    }


    override fun a(refreshLayout: RefreshLayout) {
        // This repeats the same request that initViewModel makes at start.
        messageViewModel.first(1)
    }

    override fun b(refreshLayout: RefreshLayout) {

    }

    class Builder(private val context: Context) {

        fun start() {
            val intent = Intent(context, OfficeListActivity::class.java)
            context.startActivity(intent)
        }

    }
}
