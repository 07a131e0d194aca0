/*
 * Searches chat groups by keyword, pages through the results and keeps a search history for each
 * user. A keyword reaches search() in four ways: typing (after a 750 ms pause), the search button,
 * the keyboard's search action, or a tapped history entry. search() asks ChatGroupFamilyService
 * for a page and hands the reply to onSearchResult. That method fills the result adapter, switches
 * load-more on or off, and picks which of the empty view and the history view to show. The
 * adapter's keyword and the requesting flag are shared state: they drop replies for an older
 * keyword and hold back repeated requests for the same keyword. History is kept in memory in
 * HistoryAdapter and written to History.instance on IO coroutines handed to
 * createOwnerLifecycleJob with this activity.
 */
package com.galleza.soulmatch.family.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.removeSpecialChars
import com.galleza.soulmatch.showDelayed
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FamilySearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_search)
        // The status bar is transparent (see isStatusBarColorTransparent), so this spacer is sized
        // to the status bar height to push the title below it.
        findViewById<Space>(R.id.titleGuideline).layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))
        findViewById<FrameLayout>(R.id.back).also { it.enableAccessibilityClick() }.setOnClickListener { finish() }
        // The rest of the setup waits until the decor view has run its posted work, so views are
        // in place before focus, listeners and adapters are set.
        window.decorView.post(::onUiReady)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onUiReady() {
        // Blank keywords do nothing here: search() returns early and addToHistory ignores them.
        findViewById<TextView>(R.id.searchAction).also { it.enableAccessibilityClick() }.setOnClickListener {
            val word = findViewById<AppCompatEditText>(R.id.searchKeyword).text.toString().removeSpecialChars()
            search(word)
            historyAdapter.addToHistory(word)
        }
        findViewById<ImageView>(R.id.searchCleanKeyword).also { it.enableAccessibilityClick() }.setOnClickListener {
            findViewById<AppCompatEditText>(R.id.searchKeyword).text?.clear()
        }
        findViewById<AppCompatEditText>(R.id.searchKeyword).apply {
            requestFocus()
            setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
            // Returning true consumes every editor action, but only IME_ACTION_SEARCH is routed to
            // the search button.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    this@FamilySearchActivity.findViewById<TextView>(R.id.searchAction).performClick()
                }
                true
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable returns early, leaving both the clear button and the pending
                    // search untouched.
                    val length = s?.length ?: return
                    this@FamilySearchActivity.findViewById<ImageView>(R.id.searchCleanKeyword).visibility =
                        if (length > 0) View.VISIBLE else View.GONE
                    // Search once typing has paused for a moment
                    this@FamilySearchActivity.findViewById<FrameLayout>(R.id.searchLayout).apply {
                        // Each edit cancels the pending searchTask. Clearing the text to empty
                        // only cancels and never reschedules, so an empty box triggers no search.
                        removeCallbacks(searchTask)
                        if (length > 0) {
                            postDelayed(searchTask, 750)
                        }
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.searchCleanHistory).also { it.enableAccessibilityClick() }.setOnClickListener {
            historyAdapter.clearHistory()
        }
        findViewById<RecyclerView>(R.id.searchHistoryList).apply {
            layoutManager = SafeLinearLayoutManager(this@FamilySearchActivity, RecyclerView.VERTICAL, false)
            adapter = historyAdapter
            // loadHistory runs on a coroutine, so the list fills in later on the main thread, not
            // during this call.
            historyAdapter.loadHistory()
        }
        findViewById<SmartRefreshLayout>(R.id.searchRefresh).apply {
            // Pull-to-refresh stays off for good; load-more starts off and only onSearchResult
            // turns it on.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            // Loads the next page of results for the current keyword
            setOnLoadMoreListener(OnLoadMoreListener {
                val word = this@FamilySearchActivity.findViewById<AppCompatEditText>(R.id.searchKeyword).text.toString().removeSpecialChars()
                if (word.isNotBlank()) {
                    search(word)
                }
            })
            // Returning false leaves touches to the view's normal handling.
            setOnTouchListener { _, _ -> false }
        }
        findViewById<RecyclerView>(R.id.searchResultList).apply {
            setOnTouchListener { _, _ -> false }
            layoutManager = SafeLinearLayoutManager(this@FamilySearchActivity, RecyclerView.VERTICAL, false)
            adapter = searchAdapter
        }
    }

    /**
     * Reads the edit box when the runnable runs, not when it is posted, so the search uses the
     * text as it stands after the pause.
     */
    private val searchTask = Runnable { search(findViewById<AppCompatEditText>(R.id.searchKeyword).text.toString().removeSpecialChars()) }

    @Synchronized
    private fun search(keyword: String) {
        if (keyword.isBlank()) {
            return
        }
        // An explicit search cancels any pending debounce, so the same word is not searched again
        // 750 ms later.
        findViewById<FrameLayout>(R.id.searchLayout).removeCallbacks(searchTask)
        // For example, if the adapter holds "abc", search("abcd") is a new keyword and asks for
        // offset 0. A later load-more with "abcd" is not new and asks from itemCount, say 20.
        val isNewKeyword = searchAdapter.keyword != keyword
        if (isNewKeyword) {
            searchAdapter.keyword = keyword
        }
        // A new keyword is sent even while another request is running; the older reply is later
        // dropped by the keyword checks in the callbacks. A repeat of the same keyword waits until
        // requesting is cleared.
        if (requesting && !isNewKeyword) {
            return
        }
        requesting = true
        launchRequestForActivity(
            ChatGroupFamilyService::class.java,
            { service ->
                service.apiChatGroupSearch(
                    keyword,
                    if (isNewKeyword) 0 else searchAdapter.itemCount
                )
            },
            { data ->
                if (searchAdapter.keyword == keyword) {
                    // A null payload or list becomes empty. A missing total falls back to the list
                    // size, so 12 results with no total give total 12 and load-more stays off.
                    val list = data.getData()?.list ?: emptyList()
                    onSearchResult(isNewKeyword, list, data.getData()?.total ?: list.size)
                }
            },
            onFailure = {
                // A failed request, or one that threw, ends here.
                if (searchAdapter.keyword == keyword) {
                    // Int.MAX_VALUE / 2 is at least 20 and larger than any item count, so
                    // onSearchResult passes true to setEnableLoadMore after a failed request.
                    onSearchResult(isNewKeyword, emptyList(), Int.MAX_VALUE / 2)
                    "未能找到对应群组".showDelayed()
                }
            },
            onComplete = {
                requesting = false
            }
        )
    }

    /**
     * Set just before each request and cleared only in onComplete, so load-more for the same
     * keyword can never overlap a running request.
     */
    private var requesting = false

    private fun onSearchResult(isNewKeyword: Boolean, family: List<SimpleFamily>, total: Int) {
        findViewById<SmartRefreshLayout>(R.id.searchRefresh).apply {
            // When this result answers a load-more, the spinner is stopped before the new items
            // are added.
            if (isLoading) {
                finishLoadMore()
            }
            // The adapter is updated before setEnableLoadMore reads its itemCount.
            searchAdapter.updateResult(isNewKeyword, family)
            // With fewer than 20 results in total, setEnableLoadMore always gets false; otherwise it
            // gets true only while fewer items are shown than the total.
            if (total < 20) {
                setEnableLoadMore(false)
            } else {
                setEnableLoadMore(searchAdapter.itemCount < total)
            }
        }
        // With no results, text in the box shows the empty-result view. An empty box shows history
        // if any exists, and otherwise hides both.
        if (searchAdapter.itemCount <= 0) {
            if (findViewById<AppCompatEditText>(R.id.searchKeyword).text
                    .toString().removeSpecialChars().isNotBlank()
            ) {
                findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
            } else if (historyAdapter.itemCount > 0) {
                findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.GONE
                findViewById<LinearLayout>(R.id.searchHistory).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
                findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchResultEmpty).visibility = View.GONE
        }
    }

    /**
     * Used by history taps. setText fires the text watcher and posts searchTask, but search() then
     * removes it, so only one search runs.
     */
    private fun applyKeyword(word: String) {
        if (word.isBlank()) {
            return
        }
        findViewById<AppCompatEditText>(R.id.searchKeyword).apply {
            setText(word)
            // Puts the cursor at the end of the inserted word.
            setSelection(word.length)
        }
        search(word)
        historyAdapter.addToHistory(word)
    }

    private val searchAdapter by lazy { SearchResultAdapter() }
    private val historyAdapter by lazy { HistoryAdapter() }
    /**
     * Built once when the activity is created, so the history belongs to the uid logged in at that
     * moment.
     */
    private val historyKey = "search_family_history_${UserManager.ins().loginUid}"

    /**
     * Holds the results shown, in arrival order; keyword is the word those results belong to and
     * is what stale replies are checked against.
     */
    inner class SearchResultAdapter : RecyclerView.Adapter<FamilyViewHolder>() {

        private val families = mutableListOf<SimpleFamily>()
        var keyword: String = ""

        override fun getItemCount(): Int {
            return families.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyViewHolder {
            return FamilyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_family_search, parent, false)
            )
        }

        override fun onBindViewHolder(holder: FamilyViewHolder, position: Int) {
            // Views that are not yet attached are skipped here and bound in
            // onViewAttachedToWindow, so each row gets bound once it is on screen.
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onBindViewHolder(holder)
        }

        override fun onViewAttachedToWindow(holder: FamilyViewHolder) {
            onBindViewHolder(holder)
        }

        private fun onBindViewHolder(holder: FamilyViewHolder) {
            // Skips holders whose adapterPosition is out of range, such as -1 for a holder that no
            // longer has a position.
            holder.takeIf { it.adapterPosition in 0 until itemCount }
                ?.bind(families[holder.adapterPosition])
        }

        /**
         * A new keyword first clears old rows. New items equal to ones already shown are dropped
         * and the rest are appended. For example, 20 rows plus a page of 20 with 2 repeats inserts
         * 18 rows at positions 20 to 37.
         */
        fun updateResult(isNewKeyword: Boolean, result: List<SimpleFamily>) {
            if (isNewKeyword && families.isNotEmpty()) {
                families.clear()
                notifyDataSetChanged()
            }
            val list = result.toMutableList()
            list.removeAll(families)
            if (list.isNotEmpty()) {
                val from = itemCount
                families.addAll(list)
                notifyItemRangeInserted(from, list.size)
            }
        }

    }

    inner class FamilyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(family: SimpleFamily) {
            itemView.apply {
                findViewById<SafetySimpleDraweeView>(R.id.avatar).setImageURI(family.portrait)
                findViewById<TextView>(R.id.name).text = family.name
                findViewById<TextView>(R.id.value).text =
                    "群组ID：${family.fid}"
                findViewById<TextView>(R.id.member).text =
                    "${family.members}人"
                findViewById<TextView>(R.id.description).text =
                    family.description.ellipsizeWith(20)
                // Status 0 and any unknown status share the same label; 1 and 2 each get their
                // own.
                findViewById<TextView>(R.id.action).text = with(family.status) {
                    when (this) {
                        0 -> "加入"
                        1 -> "已加入"
                        2 -> "已申请"
                        else -> "加入"
                    }
                }
                findViewById<TextView>(R.id.action).also { it.enableAccessibilityClick() }.setOnClickListener {

                }
                enableAccessibilityClick()
                setOnClickListener {
                    // Only status 1 opens the group through
                    // FamilyDetailActivity.observeFamilyForbid; every other status shows the
                    // not-joined toast.
                    if (family.status == 1) {
                        FamilyDetailActivity.observeFamilyForbid(this@FamilySearchActivity, family.fid)
                    } else {
                        ToastHelper.showDelayed(GlobalContext.getString3(R.string.family_search_activity_family_item_not_joined))
                    }
                }
            }
        }
    }

    /**
     * Keeps past keywords newest first, with at most 10 entries; history is the only copy read by
     * the rows.
     */
    inner class HistoryAdapter : RecyclerView.Adapter<HistoryViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_family_history, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return history.size
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            holder.bindHolder()
        }

        override fun onViewAttachedToWindow(holder: HistoryViewHolder) {
            holder.bindHolder()
        }

        private fun HistoryViewHolder.bindHolder() {
            if (adapterPosition in 0 until itemCount) {
                bind(history[adapterPosition])
            }
        }

        private val history = mutableListOf<String>()

        /**
         * Clears the list on screen right away, then stores the now-empty list under historyKey on
         * an IO coroutine.
         */
        fun clearHistory() {
            history.clear()
            notifyDataSetChanged()
            GlobalScope.launch(Dispatchers.IO) { History.instance.replace(historyKey, history) }
                .createOwnerLifecycleJob(this@FamilySearchActivity)
        }

        fun loadHistory() {
            GlobalScope.launch(Dispatchers.IO) {
                val newHistory = withContext(Dispatchers.IO) {
                    // Reads the saved entries for this user's key as strings.
                    History.instance.all(historyKey, String::class.java).toList()
                }
                withContext(Dispatchers.Main) {
                    // The adapter changes only when the stored list differs from the one in
                    // memory.
                    if (newHistory != history) {
                        val from = itemCount
                        history.clear()
                        history.addAll(newHistory)
                        notifyItemRangeInserted(from, newHistory.size)
                    }
                }
            }.createOwnerLifecycleJob(this@FamilySearchActivity)
        }

        /**
         * A word already at index 0 changes nothing and is not saved. A word at a later index is
         * moved to the front. A new word with 10 entries present drops the last one first. For
         * example, adding b to [a, b, c] gives [b, a, c].
         */
        fun addToHistory(word: String) {
            if (word.isBlank()) {
                return
            }
            var needSave = false
            val index = history.indexOf(word)
            if (index > 0) {
                history.removeAt(index)
                notifyItemRemoved(index)
            } else if (history.size >= 10) {
                // Keep at most 10 entries, dropping the oldest one
                history.removeAt(history.size - 1)
                // After removeAt, history.size equals the index just removed; with 10 entries that
                // is 9.
                notifyItemRemoved(history.size)
            }
            // True both for a moved word (index > 0) and a new one (index -1), and only these
            // cases are saved.
            if (index != 0) {
                history.add(0, word)
                notifyItemInserted(0)
                needSave = true
            }
            if (needSave) {
                GlobalScope.launch(Dispatchers.IO) { History.instance.replace(historyKey, history) }
                    .createOwnerLifecycleJob(this@FamilySearchActivity)
            }
        }

    }


    /**
     * Tapping a row fills the box and searches that word again through applyKeyword, which also
     * moves it to the front of the history.
     */
    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(word: String) {
            itemView.apply {
                findViewById<TextView>(R.id.searchFamilyHistoryItem).apply {
                    text = word
                }
                enableAccessibilityClick()
                setOnClickListener {
                    applyKeyword(word)
                }
            }
        }

    }

    /**
     * Starts the search screen from any context. A context that is not an Activity gets NEW_TASK,
     * which Android requires for starting an activity from outside an activity, together with
     * CLEAR_TOP.
     */
    class Builder(private val context: Context) {
        fun start() {
            context.startActivity(
                Intent(context, FamilySearchActivity::class.java).apply {
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                }
            )
        }
    }

    /**
     * Paired with the status-bar spacer set up in onCreate.
     */
    override fun isStatusBarColorTransparent(): Boolean = true

}
