/*
 * Base fragment for a refreshable, paged list of gift receivers, where subclasses supply loading
 * and item binding. Once the view exists, pull-to-refresh and load-more gestures are forwarded to
 * the abstract onRefresh and onLoadMore, and one refresh runs at once. Subclasses push results
 * into the shared adapter with setItems for a fresh page or addItems to append. Each row is
 * inflated from getLayoutId and filled by bindItem.
 */
package com.galleza.soulmatch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.view.SelectGiftReceiverDialog
import torviNor.widget.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_select_gift_receiver.groupChatRecyclerview

abstract class SelectGiftReceiverBaseFragment<T : Any>: BaseFragment () {
    protected lateinit var refreshView: SmartRefreshLayout
    var selectedIndex: Int = 0

    var selectedId: Long = 0

    var offset: Int = 0

    var receiver: SelectGiftReceiverDialog.SelectListener? = null

    // The first page lists women (0), the second men (1).
    val gender: Int
        get() = if (selectedIndex == 1) 1 else 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_gift_receiver, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must be a SmartRefreshLayout, or this cast throws a
        // ClassCastException.
        refreshView = view as SmartRefreshLayout
        refreshView.setOnRefreshListener(OnRefreshListener{
            this.onRefresh()
        })
        refreshView.setOnLoadMoreListener(OnLoadMoreListener{
            this.onLoadMore()
        })
        groupChatRecyclerview.adapter = adapter
        groupChatRecyclerview.layoutManager = SafeLinearLayoutManager(context)

        // The first load runs only after the adapter is attached, so its results have a list to
        // land in.
        onRefresh()
    }

    fun refreshAdapter() {
        // This rebinds every visible row without changing the list contents.
        adapter.notifyDataSetChanged()
    }

    abstract fun onRefresh()
    abstract fun onLoadMore()

    // Layout resource inflated for each list item
    abstract fun getLayoutId(): Int
    abstract fun bindItem(itemView: View, item: T)

    /**
     * The adapter is created on first access, here in onViewCreated, and is an inner class so it
     * can call the fragment's getLayoutId and bindItem.
     */
    protected val adapter: ReceiverAdapter by lazy { ReceiverAdapter() }

    inner class ReceiverAdapter : RecyclerView.Adapter<ReceiverHolder>() {
        private val items = ArrayList<T>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiverHolder {
            val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
            return ReceiverHolder(view)
        }


        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ReceiverHolder, position: Int) {
            holder.bind(items[position])
        }

        fun setItems(list: List<T>) {
            // The passed list's elements are copied into items, so later changes to the caller's
            // list do not reach the adapter.
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun addItems(list: List<T>) {
            // With 5 rows shown and 3 appended, this reports 3 rows inserted from position 5,
            // leaving the existing rows unbound.
            val positionStart = items.size
            items.addAll(list)
            notifyItemRangeInserted(positionStart, list.size)
        }
    }

    inner class ReceiverHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: T) {
            bindItem(itemView, item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
