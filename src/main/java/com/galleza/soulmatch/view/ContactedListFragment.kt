/*
 * Shows a paged, pull-to-refresh list of contacted users whose data comes from
 * ContactedListViewModel. setupViews wires the retry, refresh and load-more listeners, builds the
 * adapter and then observes contactedListWrap. Each emission decides which of the list, empty view
 * and network error view is visible, stops any running refresh or load-more animation and submits
 * the items. Tapping a row's block action opens a bottom sheet, and confirming it calls blockUser
 * and then removes the row. Every view is looked up through requireView, so none of this may run
 * before onViewCreated.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.ContactedIntimacyAdapter
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.model.ContactedListViewModel
import com.galleza.soulmatch.UserContactIntimacyWrap
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ContactedListFragment : BaseFragment() {

    /**
     * The factory builds a ContactedListViewModel with no arguments, and viewModels scopes it to
     * this fragment.
     */
    private val viewModel: ContactedListViewModel by viewModels { ViewModelFactory() }

    /**
     * Assigned in setupRecyclerView and read by the observer and BlockUserListener, so it must be
     * set before observeContactedList starts delivering data.
     */
    private lateinit var adapter: ContactedIntimacyAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contacted_list_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val errorRetry = requireView().findViewById<TextView>(R.id.errorRetry)
        errorRetry.enableAccessibilityClick()
        // This retry goes through refresh(layout), while the network error view calls
        // viewModel.refresh directly; both reach the same view model call.
        errorRetry.setOnClickListener(RefreshRetryClickListener())
        setupViews()
    }

    /**
     * The order matters: setupRecyclerView must come before observeContactedList, because the
     * observer uses the lateinit adapter.
     */
    fun setupViews() {
        setupNetworkError()
        setupRefresh()
        setupRecyclerView()
        setupEmptyView()
        observeContactedList()
    }

    private fun setupNetworkError() {
        val networkErrorView = requireView().findViewById<ErrorView>(R.id.contactedListNetworkError)
        networkErrorView.enableAccessibilityClick()
        networkErrorView.setOnClickListener(RetryClickListener())
    }

    private fun setupRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout)
                .setOnRefreshListener(this@ContactedListFragment::refresh)
        requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout)
                .setOnLoadMoreListener(this@ContactedListFragment::loadMore)
    }

    fun setupRecyclerView() {
        // The adapter reports the tapped row's user id and adapter position, and those are
        // captured for the block dialog.
        adapter = ContactedIntimacyAdapter(requireActivity()) { userId, position ->
            showBlockDialog(userId, position)
        }
        requireView().findViewById<RecyclerView>(R.id.contactedListRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@ContactedListFragment.adapter
        }
    }

    private fun setupEmptyView() {
        // A missing arguments Bundle or a missing key gives 0, which becomes an empty title; any
        // other value is used as a string resource id.
        val emptyTips = arguments?.getInt(EMPTY_TIPS) ?: 0
        val emptySubTips = arguments?.getInt(EMPTY_SUB_TIPS) ?: 0
        requireView().findViewById<SoulMatchListEmptyView>(R.id.contactedListEmptyView).apply {
            this.setTitle(if (emptyTips == 0) "" else GlobalContext.getString3(emptyTips))
            this.setSubTitle(if (emptySubTips == 0) "" else GlobalContext.getString3(emptySubTips))
        }
    }

    private fun showBlockDialog(userId: Int, position: Int) {
        val btnColor = resources.getColor(R.color.soul_match_fort_color_333)
        // The dialog has one menu item at index 0, which BlockUserListener treats as the
        // confirmation; the cancel button has no listener.
        IkBottomSheetDialog.MenuTitleBuilder(activity)
                .addMessage(BLOCK_TIPS)
                .setItems(listOf(BLOCK_CONFIRM_TIPS), BlockUserListener(userId, position))
                .setNegativeButton(resources.getString(R.string.cancel), btnColor, null)
                .create().show()
    }

    private fun observeContactedList() {
        // A null wrap only stops the refresh and load-more animations and leaves every view's
        // visibility as it was.
        viewModel.contactedListWrap.observe(viewLifecycleOwner, Observer { contactedListWrap: UserContactIntimacyWrap? ->
            contactedListWrap?.run {
                val noMoreData = list.toMutableList().isEmpty()
                val error = hasError()
                // Load-more is re-enabled or disabled on every emission from hasMore, so the last
                // page turns it off.
                requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout).setEnableLoadMore(hasMore)
                // With an error and an empty list, only the network error view shows. With an
                // empty list and no error, the empty view shows. A non-empty list hides both, even
                // when hasError() is true: for example, error=true with 3 items shows the 3 items.
                if (error && noMoreData) {
                    hideEmptyView()
                    requireView().findViewById<ErrorView>(R.id.contactedListNetworkError).visibility = View.VISIBLE
                } else {
                    if (noMoreData) {
                        showEmptyView()
                        requireView().findViewById<ErrorView>(R.id.contactedListNetworkError).visibility = View.INVISIBLE
                    } else {
                        hideEmptyView()
                        requireView().findViewById<ErrorView>(R.id.contactedListNetworkError).visibility = View.INVISIBLE
                    }
                }
                // The animations are finished before items are submitted, so a refresh spinner
                // never stays open after data arrives.
                updateRefreshState()
                // Only when no further pages exist and this batch is non-empty does the list get
                // passed through adapter.withFooter; the result replaces this wrap's list, so the
                // submitList call below shows the merged list.
                if (!hasMore && !noMoreData) {
                    this.list = adapter.withFooter(list.toMutableList()).toMutableList()
                }

                adapter.submitItems(list)
            } ?: run {
                updateRefreshState()
            }
        })
    }

    private fun updateRefreshState() {
        // finishRefresh(0) closes the header with no delay. Each finish call runs only when that
        // state is active.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout).isRefreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout).finishRefresh(0)
        }
        if (requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout).isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout).finishLoadMore()
        }
    }

    /**
     * The parameter exists only to match the SmartRefreshLayout listener signature.
     */
    fun refresh(@Suppress("UNUSED_PARAMETER") layout: RefreshLayout) {
        viewModel.refresh()
    }

    fun loadMore(@Suppress("UNUSED_PARAMETER") layout: RefreshLayout) {
        viewModel.loadMore()
    }

    private fun showEmptyView() {
        requireView().findViewById<SoulMatchListEmptyView>(R.id.contactedListEmptyView).visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        requireView().findViewById<SoulMatchListEmptyView>(R.id.contactedListEmptyView).visibility = View.INVISIBLE
    }

    private inner class RetryClickListener : View.OnClickListener {
        /**
         * A double click on the same view is dropped before anything launches. The main-thread
         * coroutine is passed, with the clicked view, to createOwnerLifecycleJob.
         */
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                viewModel.refresh()
            }.createOwnerLifecycleJob(v)
        }
    }

    private inner class RefreshRetryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }

            GlobalScope.launch(Dispatchers.Main) {
                refresh(requireView().findViewById<SmartRefreshLayout>(R.id.contactedListSmartRefreshLayout))
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * userId and position are captured when the dialog opens, not when the item is clicked.
     */
    private inner class BlockUserListener internal constructor(private val userId: Int, private val position: Int) : IkBottomSheetDialog.MenuClickListener {

        override fun onItemClick(dialog: DialogInterface, which: Int) {
            println("which: $which")
            // Only index 0 is handled. The dialog is dismissed inside blockUser's callback, so it
            // stays open until the view model invokes that callback, and no other index dismisses
            // it.
            when (which) {
                0 -> viewModel.blockUser(userId) {
                    adapter.removeItem(position) {
                        showEmptyView()
                    }
                    dialog.dismiss()
                }
            }
        }
    }

    class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested modelClass is not checked; the cast assumes a ContactedListViewModel
            // was asked for.
            return ContactedListViewModel() as T
        }
    }

    companion object {
        /**
         * These are the argument keys that setupEmptyView reads as string resource ids.
         */
        private const val EMPTY_TIPS = "empty_tips"
        private const val EMPTY_SUB_TIPS = "empty_sub_tips"
        /**
         * These are the menu item and message texts that showBlockDialog passes to the bottom
         * sheet.
         */
        private const val BLOCK_CONFIRM_TIPS = "确定"
        private const val BLOCK_TIPS = "确定屏蔽该联系人吗？"
    }
}
