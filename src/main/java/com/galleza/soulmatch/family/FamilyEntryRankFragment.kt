/*
 * Shows a paged, pull-to-refresh ranking of families, with a join button and a detail tap on each
 * row. The fragment reads a rank type and a label prefix from its arguments. It requests pages
 * from ChatGroupFamilyService at an offset and hands each result to RankAdapter, which appends
 * only rows it does not already hold. Refresh reloads from offset 0 and also calls requestMyFamily
 * on the activity-shared view model, while load more uses the current row count as the offset.
 * Rows bind only once attached to the window, and clicks launch main-dispatcher coroutines passed
 * to createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch.family

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.FamilyJoinHelper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.observeUntil
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyEntryRankFragment : BaseFragment() {

    // The view model is shared with the host activity, which has to create it first.
    val viewModel: FamilyEntryViewModel by activityViewModels {
        // This factory runs only when the activity has no instance yet, so any access to viewModel
        // before that, such as a pull-to-refresh, throws IllegalStateException.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    /**
     * There is one adapter per fragment, and row holders call back into it through rankAdapter to
     * rebind a single row after a join.
     */
    val rankAdapter by lazy {
        RankAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_family_entry_rank, container, false)
    }

    /**
     * A missing bundle or missing key both give type 0, which is sent as the first argument of
     * apiChatGroupRank.
     */
    fun getRankType(): Int {
        return arguments?.getInt("type") ?: 0
    }

    /**
     * This is the label put before each row's contribution value, with a fixed default when no
     * argument is given.
     */
    fun getRankPrefix(): String {
        return arguments?.getString("prefix") ?: "贡献值"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.familyEntryRankRecyclerView).apply {
            layoutManager = SafeLinearLayoutManager(this@FamilyEntryRankFragment.context, RecyclerView.VERTICAL, false)
            adapter = rankAdapter
        }
        // Load more starts disabled, and updateRankList turns it on only once the reported total
        // allows another page.
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setOnRefreshListener {
            requestLoad(0)
            viewModel.requestMyFamily()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setOnLoadMoreListener {
            // The offset is the number of rows already shown, so with 20 rows the next request
            // uses start = 20.
            requestLoad(rankAdapter.itemCount)
        }
        requestLoad(0)
    }

    private fun requestLoad(start: Int) {
        // An offset of 0 counts as a refresh, so the adapter clears its old rows before adding the
        // new ones.
        val isRefresh = start == 0
        // Only success is handled here, and a null response or null data becomes total 0 with an
        // empty list.
        launchRequestForFragment(
            ChatGroupFamilyService::class.java,
            {
                it.apiChatGroupRank(getRankType(), start)
            },
            onSuccess = {
                val total = it?.data?.total ?: 0
                val list = it?.data?.list ?: emptyList()
                updateRankList(total, list, isRefresh)
            }
        )
    }

    private fun updateRankList(total: Int, list: List<SimpleFamily>, isRefresh: Boolean) {
        // Only the indicator that is currently active is finished, and load more finishes with
        // zero delay.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).finishRefresh()
        } else if (requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh)
                .finishLoadMore(0)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).setEnableRefresh(true)
        // The empty view shows when this response is empty and it is a refresh or nothing is
        // loaded yet. Otherwise the rows are submitted, even if this page is empty.
        if (list.isEmpty() && (isRefresh || rankAdapter.itemCount <= 0)) {
            rankAdapter.submitItems(list, isRefresh)
            requireView().findViewById<SoulMatchListEmptyView>(R.id.familyEntryRankEmptyView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SoulMatchListEmptyView>(R.id.familyEntryRankEmptyView).visibility = View.GONE
            rankAdapter.submitItems(list, isRefresh)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.familyEntryRankRefresh).apply {
            // Totals under 20 never page; otherwise paging stays on while the total exceeds the
            // rows shown, e.g. total 45 with 40 rows keeps it on, and 45 rows turns it off.
            if (total < 20) {
                setEnableLoadMore(false)
            } else {
                setEnableLoadMore(total > rankAdapter.itemCount)
            }
        }
    }

    inner class RankAdapter : RecyclerView.Adapter<RankViewHolder>() {
        private val items = arrayListOf<SimpleFamily>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            return RankViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_family_entry_rank, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            // Detached holders are bound once they get attached to the window.
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        /**
         * The range check skips holders whose adapterPosition is -1 (no position) or stale after a
         * data change.
         */
        override fun onViewAttachedToWindow(holder: RankViewHolder) {
            if (holder.adapterPosition in 0 until itemCount) {
                holder.bind(items[holder.adapterPosition])
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun submitItems(newItems: List<SimpleFamily>, refresh: Boolean) {
            // The full change notification after clearing keeps the RecyclerView from holding
            // positions of removed rows before the insert below.
            if (refresh && items.isNotEmpty()) {
                items.clear()
                notifyDataSetChanged()
            }
            // removeAll drops entries equal to rows already held, so overlapping pages do not
            // duplicate, e.g. items [A, B] plus new [B, C] appends only C at position 2.
            val insertPosition = newItems.toMutableList().apply { removeAll(items) }
            if (insertPosition.isNotEmpty()) {
                val count = itemCount
                items.addAll(insertPosition)
                notifyItemRangeInserted(count, insertPosition.size)
            }
        }
    }

    inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(family: SimpleFamily) {
            // Every view is looked up again on each bind, and the text uses the fragment's current
            // rank prefix.
            itemView.findViewById<SafetySimpleDraweeView>(R.id.avatar).setImageURI(family.portrait)
            itemView.findViewById<TextView>(R.id.name).text = family.name
            itemView.findViewById<TextView>(R.id.value).text = getRankPrefix() + "：" + family.contribution
            itemView.findViewById<TextView>(R.id.member).text = family.members.toString() + "人"
            itemView.findViewById<TextView>(R.id.description).text =
                family.description.ellipsizeWith(20)
            // Status 1 and status 2 each get their own label, and any other value shows the join
            // label.
            itemView.findViewById<TextView>(R.id.action).text = when (family.status) {
                1 -> {
                    "已加入"
                }
                2 -> {
                    "已申请"
                }
                else -> {
                    "加入"
                }
            }
            itemView.findViewById<View>(R.id.action).enableAccessibilityClick()
            itemView.findViewById<View>(R.id.action).setOnClickListener {
                // Rapid repeated taps on the same view are ignored.
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // An already joined family forwards to the row's own click, which runs the
                    // detail flow below.
                    if (family.status == 1) {
                        itemView.performClick()
                    } else {
                        FamilyJoinHelper.joinFamily(it.context, family.fid) {
                            // When the callback reports true, the status is set to 2 in place so
                            // the rebind shows the applied label, and adapterPosition is read at
                            // callback time.
                            if (it && family.status != 2) {
                                family.status = 2
                                rankAdapter.notifyItemChanged(adapterPosition)
                            }
                        }
                    }
                }.createOwnerLifecycleJob(it)
            }
            itemView.enableAccessibilityClick()
            itemView.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // The loading dialog is dismissed when observeFamilyForbid first emits a
                    // non-null value; the lambda returns true only for a non-null value, so null
                    // emissions keep observing.
                    val loading = LoadingDialog.Builder(itemView.context).build()
                    FamilyDetailActivity.observeFamilyForbid(
                        itemView.context,
                        family.fid
                    ).observeUntil {
                        it?.let {
                            DialogHelper.dismiss(loading)
                            true
                        } ?: false
                    }
                }.createOwnerLifecycleJob(it)
            }
        }
    }

    companion object
}
