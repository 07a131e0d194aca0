/*
 * Shows a friend list whose kind comes from the "friend_list_type" argument, and feeds that same
 * type to both the adapter and a FriendListViewModel. Pull-to-refresh, load-more and the error
 * view's retry button each call the view model's refresh or loadMore callback. Results come back
 * through viewModel.result, whose observer chooses between the error, empty and list views, turns
 * load-more on or off, stops any running spinner and submits a copy of the friends. Views are
 * looked up with requireView on each use, so these methods must run only while the fragment's view
 * exists.
 */
package com.galleza.soulmatch.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.AppContextHolder
import com.galleza.soulmatch.FriendListAdapter
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.model.FriendListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendListFragment : BaseFragment() {

    /**
     * The factory passes the activity and list type into the view model's constructor; the owner
     * lambda returns this fragment, so each fragment instance keeps its own model.
     */
    private val viewModel by
    viewModels<FriendListViewModel>({ this }, { object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return FriendListViewModel(requireActivity(), getFriendListType()) as T
        }
    } })
    /**
     * Lazy, so the list type is read from arguments on first use rather than at construction.
     */
    private val adapter: FriendListAdapter by lazy { FriendListAdapter(getFriendListType()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_friend_list_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.errorRetry).also { errorRetry ->
            enableAccessibilityClick(errorRetry)
            errorRetry.setOnClickListener {
                // Rapid repeat taps are ignored before any refresh is launched.
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    refresh(requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout))
                }.also { job -> createOwnerLifecycleJob(job, it) }
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
            .setOnRefreshListener(::refresh)
        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
            .setOnLoadMoreListener(::loadMore)
        setupRecyclerView()
        setupEmptyView()
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.friendListRecyclerView)
        recyclerView.adapter = adapter
        viewModel.result.observe(viewLifecycleOwner) { reports ->
            reports?.run wrapper@{
                val isEmpty = this.friends.isEmpty()
                val networkFail = isError
                requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).run {
                    // Load-more stays enabled while fewer friends are held than the reported
                    // total, e.g. 20 of 50 enables it, 50 of 50 disables it.
                    setEnableLoadMore(this@wrapper.total != this@wrapper.friends.size)
                }
                when {
                    // The network error view appears only when the request failed and there is
                    // nothing to show; a failure with friends already present falls to the else
                    // branch and keeps the list visible.
                    networkFail && isEmpty -> requireView().findViewById<ErrorView>(R.id.friendListNetworkError)
                        .run { visibility = View.VISIBLE }

                    isEmpty -> {
                        requireView().findViewById<ErrorView>(R.id.friendListNetworkError)
                            .run { visibility = View.INVISIBLE }
                        showEmptyView()
                    }

                    else -> {
                        hideEmptyView()
                        requireView().findViewById<ErrorView>(R.id.friendListNetworkError)
                            .run { visibility = View.INVISIBLE }
                    }
                }
                // A fresh ArrayList is handed to the adapter, so it receives a different list
                // object from the one held in the result.
                val list = ArrayList(this.friends)
                updateRefreshState()
                adapter.submitList(list)
                // The 150 ms delay gives the submitted list time to apply before scrolling to the
                // top; view is read with a safe call because the view may be gone once the delay
                // ends.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(150)
                    this@FriendListFragment.view?.findViewById<RecyclerView>(R.id.friendListRecyclerView)?.scrollToPosition(0)
                }

            } ?: run {
                // A null result still ends any refresh or load-more spinner, so it does not keep
                // spinning.
                updateRefreshState()
            }
        }
    }

    private fun updateRefreshState() {
        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
            .run {
                if (this.isRefreshing) {
                    // Zero delay closes the refresh header at once.
                    this.finishRefresh(0)
                }
                if (this.isLoading) {
                    this.finishLoadMore()
                }
            }
    }

    private fun setupEmptyView() {
        // A missing argument gives 0, and 0 leaves the title blank below.
        val emptyTips =  arguments?.getInt("empty_tips") ?: 0
        val emptySubTips =  arguments?.getInt("empty_sub_tips") ?: 0
        requireView().findViewById<SoulMatchListEmptyView>(R.id.friendListEmptyView).apply {
            setTitle(if (emptyTips!=0) GlobalContext.getString3(emptyTips) else "")
            setSubTitle(if (emptySubTips!=0) GlobalContext.getString3(emptySubTips) else "")
        }
    }

    private fun getFriendListType(): Int {
        // Defaults to type 0 when the fragment has no arguments.
        return arguments?.getInt("friend_list_type") ?: 0
    }

    /**
     * The layout parameter is unused; it exists so the method reference matches the refresh
     * listener's signature.
     */
    private fun refresh(refreshLayout: RefreshLayout) {
        viewModel.refresh.invoke()
    }

    private fun loadMore(refreshLayout: RefreshLayout) {
        viewModel.loadMore.invoke()
    }

    private fun showEmptyView() {
        requireView().findViewById<SoulMatchListEmptyView>(R.id.friendListEmptyView)
            .run { visibility = View.VISIBLE }
    }

    /**
     * INVISIBLE hides the empty view but keeps its layout space.
     */
    private fun hideEmptyView() {
        requireView().findViewById<SoulMatchListEmptyView>(R.id.friendListEmptyView)
            .run { visibility = View.INVISIBLE }
    }

}
