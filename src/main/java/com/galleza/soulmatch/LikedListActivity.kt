/*
 * Shows the paged like list through an application-level RelationshipViewModel. Pull-to-refresh
 * calls loadFirstLikedList, and results arrive through the observed likedList, replacing the
 * adapter items. Load-more passes the current item count as the offset and appends whatever the
 * returned LiveData delivers. After each page, the server total is compared with the adapter count
 * to decide whether load-more stays enabled or the end footer appears. Opening the screen clears
 * the liked unread count.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.galleza.soulmatch.bean.CardStatus
import com.galleza.soulmatch.bean.LikedData
import com.galleza.soulmatch.model.RelationshipViewModel
import com.galleza.soulmatch.view.CommonListFooterView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_liked_list.*

class LikedListActivity : IMConversationListActivity() {

    private val adapter = LikeListAdapter()
    private lateinit var mConversationViewModel: RelationshipViewModel
    private lateinit var mFooterView: CommonListFooterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizes the spacer to the status bar height so the content starts below it.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))
        setupFooterView()
        UserRepository.Relation.cleanLikedUnread()
    }

    private fun setupFooterView() {
        // Built once and reused; updateFooter checks containsFooter so that repeated full pages
        // never add it twice.
        mFooterView = CommonListFooterView(this)
        mFooterView.layoutParams = ViewGroup.LayoutParams(GlobalContext.getScreenSize().width, ViewGroup.LayoutParams.WRAP_CONTENT)
        mFooterView.setText(GlobalContext.getString3(R.string.like_list_footer_text))
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Taken from the application rather than this activity, so its data can outlive the
        // screen. Only the observer is tied to this lifecycle.
        mConversationViewModel = ViewModelHelper.of(GlobalContext.getApplication()).get(RelationshipViewModel::class.java)
        mConversationViewModel.likedList.observe(this, Observer {
            renderLikedData(it)
        })
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { userId ->
            UserInfoActivity.Builder(this, userId).start()
        }
        // Each action click starts a fresh getCard observation. A null card, or one whose status
        // equals CardStatus.DELETE's type, shows a toast instead of opening.
        adapter.setOnItemActionListener { position, cardId ->
            UserRepository.Relation.getCard(cardId).observe(this, Observer{ card ->
                if (card == null || card.status == CardStatus.DELETE.type) {
                    ToastHelper.showDelayed("该作品已删除")
                } else {
                    // Opens a one-card array that cannot be edited. The row passes the signed-in
                    // user's uid, the cards' owner, in this first argument.
                    CardActivity.Starter(this@LikedListActivity, position, arrayOf(card), opt = false).start()
                }
            })
        }
    }

    private fun loadFirstPage() {
        mConversationViewModel.loadFirstLikedList()
    }

    // Null data ends any refresh and shows the empty state. A failed load ends the refresh and
    // toasts but leaves the current items in place. A successful but empty list shows the empty
    // state.
    private fun renderLikedData(data: LikedData?) {
        if (data == null) {
            showEmptyState()
            if (refreshLayout.isRefreshing) {
                refreshLayout.finishRefresh(0)
            }
            return
        }
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh(0)
        }
        if (!data.isSuccess) {
            ToastHelper.showDelayed("好友列表加载失败")
            return
        }
        if (data.data.likeList.isEmpty()) {
            showEmptyState()
            return
        }
        showContent()
        adapter.setItems(data.data.likeList)
        // For example, with total 25 and 20 items shown, load-more stays on and the footer is
        // removed. With total 20 and 20 shown, load-more is disabled and the footer appears.
        updateFooter(data.data.total > adapter.getDataCount())
    }

    private fun requestMoreLikedData(offset: Int) {
        // Every load-more request observes its own returned LiveData with this activity as owner.
        mConversationViewModel.loadMoreLikedList(offset).observe(this, Observer {
            appendLikedData(it)
        })
    }

    private fun appendLikedData(data: LikedData?) {
        // Returning here skips finishLoadMore, so the load-more indicator keeps running when the
        // result is null.
        if (data == null) {
            return
        }
        if (refreshLayout.isLoading) {
            refreshLayout.finishLoadMore()
        }
        if (!data.isSuccess) {
            ToastHelper.showDelayed("好友列表加载失败")
            return
        }
        // An empty page is still appended. The total comparison that follows then settles the
        // footer state.
        adapter.addItems(data.data.likeList)
        updateFooter(data.data.total > adapter.getDataCount())
    }

    // While more pages remain the end-of-list footer is hidden; otherwise it is shown once
    private fun updateFooter(appendLoadMore: Boolean) {
        refreshLayout.setEnableLoadMore(appendLoadMore)
        if (appendLoadMore) {
            adapter.removeFooter(mFooterView)
        } else {
            if (!adapter.containsFooter(mFooterView)) {
                adapter.addFooter(mFooterView)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_liked_list

    // Starts the screen with no extras; all data comes from the view model.
    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(this.context, LikedListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadFirstPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The offset is the number of items already held, so with 20 loaded the next page is
        // requested from 20.
        requestMoreLikedData(adapter.getDataCount())
    }
}
