/*
 * Shows the user's block list as a pull-to-refresh, paged list, and lets the user unblock someone
 * or open their profile. onCreate gets the view model, registers the refresh and load-more
 * listeners, sets up the adapter, then calls autoRefresh, which starts the first page load. A
 * single observer on blockViewModel.notify handles each result. It replaces the list or appends to
 * it depending on whether the refresh layout is refreshing or loading at that moment. listCount
 * mirrors the adapter's data size and is the offset for the next page; a tip header appears once,
 * after the first non-empty refresh.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.http.UserBlackListBean
import com.galleza.soulmatch.viewmodel.BlockNetType
import com.galleza.soulmatch.viewmodel.BlockUserViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_block_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BlockListActivity : BaseSettingActivity() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var blockViewModel: BlockUserViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var tipsHeader: View
    private lateinit var emptyView: View
    /**
     * Once true, the tip header is never shown again while this activity lives, even after later
     * refreshes.
     */
    private var tipsAdded = false
    /**
     * Offset passed to loadList for the next page; always reset from the adapter's data row count
     * after each update.
     */
    private var listCount = 0
    private val adapter = BlockListAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))
        emptyView = black_list_empty_view
        // Must be assigned before initRefreshLayout, which observes blockViewModel.notify.
        blockViewModel = ViewModelHelper.of(GlobalContext.getApplication()).get(BlockUserViewModel::class.java)
        initRefreshLayout()
        initRecyclerView()
        // Fires the refresh listener registered in initRefreshLayout, so it has to come after that
        // call.
        refreshLayout.autoRefresh()
    }

    private fun initRefreshLayout() {
        refreshLayout = black_list_smartrefreshlayout
        refreshLayout.setOnRefreshListener {
            refreshBlockList()
        }

        refreshLayout.setOnLoadMoreListener {
            loadMoreBlockList()
        }

        // Tied to this activity's lifecycle; null values are ignored.
        blockViewModel.notify.observe(this, Observer {
            if (it == null)
                return@Observer
            when (it) {
                // The failure value does not say which request failed, so both refresh and
                // load-more are finished and the shown list is left unchanged.
                BlockNetType.FAIL.ordinal -> {
                    AppLog.debug("获取黑名单列表失败")
                    ToastHelper.showDelayed("获取黑名单列表失败")
                    refreshLayout.finishRefresh(0)
                    refreshLayout.finishLoadMore()
                    return@Observer
                }
            }
            when {
                refreshLayout.isRefreshing -> {
                    updateBlockList(blockViewModel.takeBlockList())
                    // hasMore from the view model turns load-more off once the last page is
                    // reached.
                    refreshLayout.setEnableLoadMore(blockViewModel.hasMore)
                    refreshLayout.finishRefresh(0)
                }
                refreshLayout.isLoading -> {
                    appendToBlockList(blockViewModel.takeBlockList())
                    refreshLayout.setEnableLoadMore(blockViewModel.hasMore)
                    refreshLayout.finishLoadMore()
                }
            }
        })
    }

    private fun initRecyclerView() {
        recyclerView = black_list_recyclerview
        recyclerView.layoutManager = SafeLinearLayoutManager(baseContext)
        recyclerView.adapter = adapter
        createTipsHeader()
    }

    private fun showTipsHeader() {
        if (tipsAdded)
            return
        // The guard avoids adding the same header view twice, even though tipsAdded already blocks
        // repeat calls.
        if (!adapter.containsHeader(tipsHeader)) {
            adapter.addHeader(tipsHeader)
            // The header sits at adapter position 0, ahead of all data rows.
            adapter.notifyItemInserted(0)
            // 提示条显示一秒后移除
            recyclerView.postDelayed({
                // Checked again because the header may already have been removed during the
                // one-second delay.
                if (adapter.containsHeader(tipsHeader)) {
                    adapter.removeHeader(tipsHeader)
                    adapter.notifyItemRemoved(0)
                }
            }, 1000)
        }
        // Set even when the header was already present, so later refreshes never retry it.
        tipsAdded = true
    }

    private fun createTipsHeader() {
        tipsHeader = TextView(this).apply {
            // Full screen width and 40dp height, so the tip forms a banner above the first row.
            layoutParams = ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(baseContext),
                dpToPxInt(40)
            )
            text = resources.getString(R.string.black_list_del_tip)
            setTextColor(resources.getColor(R.color.inke_color_white))
            gravity = Gravity.CENTER
            setBackgroundColor(resources.getColor(R.color.sm_pink))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun refreshBlockList() {
        // No offset, so the first page is requested again and replaces the current rows.
        blockViewModel.loadList()
    }

    private fun loadMoreBlockList() {
        // For example, with 20 rows loaded, listCount is 20, and the next request asks for rows
        // from offset 20.
        blockViewModel.loadList(listCount)
    }

    private fun updateBlockList(blockList: List<UserBlackListBean>) {
        // The empty view is updated only on refresh; appended pages never hide or show it.
        showEmptyState(blockList)
        adapter.replaceData(blockList)
        // getDataItemCount() counts only data rows, so the tip header never shifts the paging offset.
        listCount = adapter.getDataItemCount()
        if (blockList.isNotEmpty())
            showTipsHeader()
    }

    private fun showEmptyState(blockList: List<UserBlackListBean>) {
        // INVISIBLE rather than GONE keeps the empty view's layout space.
        if (blockList.isEmpty())
            emptyView.visibility = View.VISIBLE
        else
            emptyView.visibility = View.INVISIBLE
    }

    private fun appendToBlockList(blockList: List<UserBlackListBean>) {
        adapter.addData(blockList)
        listCount = adapter.getDataItemCount()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_block_list
    }

    class Builder(private val context: Context) {
        fun start() {
            Intent(context, BlockListActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    /**
     * Keeps its own copy of the rows in data; the tip header is added and removed through the base
     * class methods used above.
     */
    private inner class BlockListAdapter : HeaderFooterAdapter<BlockViewHolder>() {
        private val data = ArrayList<UserBlackListBean>()
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return BlockViewHolder(inflater.inflate(R.layout.item_block_list, parent, false))
        }

        override fun onBindItem(holder: BlockViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getDataItemCount(): Int {
            return data.size
        }

        /**
         * 替换列表数据
         *
         * @param blockList 新的黑名单列表
         */
        fun replaceData(blockList: List<UserBlackListBean>) {
            data.run {
                clear()
                addAll(blockList)
            }
            // A full refresh is signalled because the whole list was swapped.
            notifyDataSetChanged()
        }

        /**
         * 追加列表数据
         *
         * @param blockList 追加的黑名单列表
         */
        fun addData(blockList: List<UserBlackListBean>) {
            // start is the size before appending; for example, 20 rows plus 10 new ones gives
            // notifyItemRangeInserted(20, 10).
            val start = data.size
            data.addAll(blockList)
            notifyItemRangeInserted(start, data.size - start)
        }

        override fun getDataItemViewType(position: Int): Int {
            // Every data row uses the same view type.
            return 1
        }
    }

    private inner class BlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: UserBlackListBean) {
            itemView.run {
                findViewById<TextView>(R.id.blockListName).text = bean.nick
                findViewById<SafetySimpleDraweeView>(R.id.blockListAvatar).setImageURI(bean.portrait)
                // Returning true consumes the long press, so the click listener below does not
                // also run.
                setOnLongClickListener { view ->
                    GlobalScope.launch(Dispatchers.Main) {
                        // Asks for confirmation before unblocking; cancelling just closes the
                        // dialog.
                        IkAlertDialog.Builder(this@BlockListActivity)
                            .setTitle2(this@BlockListActivity.resources.getString(R.string.tip))
                            .setMessage(this@BlockListActivity.resources.getString(R.string.block_list_unblock_tips))
                            .setPositiveButton(this@BlockListActivity.resources.getString(R.string.confirm)) { dialog, _ ->
                                val dialogShown =
                                    LoadingDialog.Builder(this@BlockListActivity).create()
                                // Result is observed with the activity lifecycle; the loading
                                // dialog closes on the first non-null value, while the confirm
                                // dialog closes at once without waiting.
                                blockViewModel.delBlockUser(bean.id)
                                    .observe(this@BlockListActivity, Observer {
                                        if (it != null)
                                            dialogShown.dismiss()
                                    })
                                dialog.dismiss()
                            }
                            .setNegativeButton(this@BlockListActivity.resources.getString(R.string.cancel), null)
                            .create()
                    }.createOwnerLifecycleJob(view)
                    true
                }
                enableAccessibilityClick(this)
                setOnClickListener { view ->
                    // 过滤快速重复点击
                    if (ImageUtil.isDoubleClick(view))
                        return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        // Opens the profile of the blocked user behind this row.
                        UserInfoActivity.Builder(this@BlockListActivity, bean.id).start()
                    }.createOwnerLifecycleJob(view)
                }
            }
        }
    }
}
