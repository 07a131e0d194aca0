package com.galleza.soulmatch.search

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.onInitializeAccessibilityEvent
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.Pickles
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable

internal class SearchUserDialog(context: Context) : BottomBaseDialog(context) {
    val contentView: View by lazy {
        View.inflate(
            context,
            R.layout.search_user_layout,
            null
        )
    }
    private val headerView: View by lazy { contentView.findViewById<View>(R.id.search_input) }
    private val bodyView: View by lazy { contentView.findViewById<View>(R.id.search_body) }
    private val footerView: View by lazy { contentView.findViewById<View>(R.id.searchFooterLayout) }
    private val searchInput: SearchView by lazy { contentView.findViewById<SearchView>(R.id.search_view) }
    private val cancel: TextView by lazy { contentView.findViewById<TextView>(R.id.search_cancel) }
    private val smartRefreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) }
    private val recyclerView: RecyclerView by lazy {
        smartRefreshLayout.findViewById<RecyclerView>(
            R.id.recycler_view
        )
    }
    private val clearInputView: View by lazy { findViewById<View>(R.id.searchClear) }
    private val resetSearchView: TextView by lazy { findViewById<TextView>(R.id.searchTitle) }
    private val unionMakerWallView: UnionMakerWallView by lazy { findViewById<UnionMakerWallView>(R.id.searchFooterView) }
    /**
     * The context must be an Activity, or construction fails with a ClassCastException.
     */
    val hostActivity: Activity = context as Activity
    private var searchResult: SearchResult? = null
    private val adapter: ResultAdapter by lazy {
        ResultAdapter { uid ->
            onInitializeAccessibilityEvent.hideKeyboard(searchInput)
            val activity = hostActivity
            // A finishing host must not start the profile screen, so the click is dropped.
            if (activity.isFinishing) return@ResultAdapter
            UserInfoActivity.Builder(activity, uid).start()
        }
    }

    init {
        // The content view must be set before any view that the dialog looks up with its own
        // findViewById is first read, because those lookups only work once the layout is attached.
        setContentView(contentView)
        setBgView(clearInputView)
        setBgView(resetSearchView)
        setBgView(unionMakerWallView)
        setBgView(bodyView)
        setBgView(headerView)
        setBgView(footerView)

        // Pull-to-refresh is ended at once and loads nothing.
        smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            refreshLayout.finishRefresh()
        }
        // At this point searchResult is still null, so the list starts empty and shows no footer.
        adapter.update(searchResult?.items)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.adapter = adapter
        cancel.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            createOwnerLifecycleJob(job, view)
        }
        clearInputView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Clearing the input also resets the stored result, so the list matches the empty
                // query.
                searchInput.setText(null)
                applyResult(SearchResult())
            }
            createOwnerLifecycleJob(job, view)
        }
        footerView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                onInitializeAccessibilityEvent.hideKeyboard(searchInput)
            }
            createOwnerLifecycleJob(job, view)
        }
    }

    private fun applyResult(result: SearchResult) {
        searchResult = result
        adapter.update(result.items)
    }

    // Reads the stored history for the key and splits it on "|".
    fun loadHistory(key: String): Observable<List<String>> =
        Observable.just(key)
            .map { Pickles.getDefaultPickle().getOrDefault(it, "") }
            .map { it.split("|") }

    fun readFlag(key: String): Observable<Boolean> =
        Observable.just(key)
            .map { Pickles.getDefaultPickle().getOrDefault(it, false) }

    class ResultAdapter(private val onUserClick: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val users = mutableListOf<UserModel>()

        /**
         * This replaces the whole list; null counts as empty. With no per-item diff, everything is
         * redrawn.
         */
        fun update(items: List<UserModel>?) {
            users.clear()
            if (items != null) users.addAll(items)
            notifyDataSetChanged()
        }

        // The footer row follows the users once there are any.
        override fun getItemCount(): Int = if (users.isEmpty()) 0 else users.size + 1

        /**
         * Rows before users.size are users (type 0), and the one after is the footer (type 1). For
         * example, with 3 users the count is 4 and position 3 is the footer.
         */
        override fun getItemViewType(position: Int): Int = if (position < users.size) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0) {
                UserViewHolder(inflater.inflate(R.layout.search_user_item, parent, false))
            } else {
                FooterViewHolder(inflater.inflate(R.layout.search_user_footer, parent, false))
            }
        }

        /**
         * The footer row gets no data here, only user rows are bound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserViewHolder) {
                // The callback is set before bind, and the row reads it only when clicked.
                holder.clickListener = onUserClick
                holder.bind(users[position])
            }
        }

        class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val avatarView by lazy { itemView.findViewById<SafetySimpleDraweeView>(R.id.search_user_item_avatar) }
            private val nameView by lazy { itemView.findViewById<TextView>(R.id.search_user_item_name) }
            private val uidView by lazy { itemView.findViewById<TextView>(R.id.search_user_item_uid) }
            var clickListener: ((Int) -> Unit)? = null

            fun bind(model: UserModel) {
                avatarView.setImageURI(model.portrait)
                nameView.text = model.nick
                uidView.text = model.id.toString()
                // Each rebind replaces the listener, so a recycled row reports the id of the user
                // it now shows.
                itemView.setOnClickListener { view ->
                    if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        clickListener?.invoke(model.id)
                    }
                    createOwnerLifecycleJob(job, view)
                }
            }
        }

        class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val footerText by lazy { itemView.findViewById<TextView>(R.id.search_user_footer_text) }
        }
    }

    private class HistoryAdapter {

        class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val wordView by lazy { itemView.findViewById<TextView>(R.id.search_user_history_item) }
            var clickListener: ((String) -> Unit)? = null

            fun bind(word: String) {
                wordView.text = word
                itemView.setOnClickListener(HistoryClickListener(word))
            }

            /**
             * This is an inner class so that it reads the holder's clickListener when clicked, and
             * a callback assigned after bind still takes effect.
             */
            inner class HistoryClickListener(private val word: String) : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ImageUtil.isDoubleClick(v)) return
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        clickListener?.invoke(word)
                    }
                    createOwnerLifecycleJob(job, v)
                }
            }
        }
    }
}
