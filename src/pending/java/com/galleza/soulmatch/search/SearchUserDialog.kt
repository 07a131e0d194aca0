/*
 * Shows a full-width dialog for searching users by a typed word, with a persisted search history
 * and paged results. Text typed into the search input passes an input filter, and after 750 ms
 * without edits it starts a search. An IME search action, or a tap on a history word, searches at
 * once and also moves the word to the top of the history. searchUserWith keeps the shared
 * searching and lastQuery state, so a repeated word is skipped while its request is running and a
 * reply for a replaced word is ignored. applyResult then fills SearchResultsAdapter and updates
 * the load-more state and the empty views. History is a comma-joined string in SharedPreferences,
 * keyed by the logged-in uid.
 */
package com.galleza.soulmatch.search

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.cachedStatusBarHeight
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.findMinHeight
import com.galleza.soulmatch.logPrinter
import com.galleza.soulmatch.minKeyboardHeight
import com.galleza.soulmatch.KeyboardHelper
import com.galleza.soulmatch.removeSpecialChars
import com.galleza.soulmatch.screenWidth
import com.galleza.soulmatch.searchUsers
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.Pickles
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import torviNor.widget.SafeLinearLayoutManager

/**
 * Registers itself as the TextWatcher and editor-action listener of the search input. The init
 * block wires the widgets of contentView, and onContentCreated later inflates dialog_search_user
 * into the given parent and wires a second set of widgets that are looked up through requireView.
 */
internal class SearchUserDialog(context: Context) : BottomBaseDialog(context), TextWatcher, TextView.OnEditorActionListener {
    /**
     * Inflated with a null parent on first access, which is the setContentView call at the top of
     * init; the layout params come from that call rather than from a parent.
     */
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
    /**
     * These lookups go through the dialog's own findViewById, so they resolve only after init has
     * called setContentView.
     */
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
     * The constructor throws ClassCastException when the given context is not an Activity.
     */
    val hostActivity: Activity = context as Activity
    /**
     * Stays null until applyResult stores a result.
     */
    private var searchResult: SearchResult? = null
    /**
     * A tapped user hides the keyboard first; the profile screen opens only while the host
     * activity is not finishing.
     */
    private val adapter: ResultAdapter by lazy {
        ResultAdapter { uid ->
            KeyboardHelper.hideKeyboard(searchInput)
            val activity = hostActivity
            if (activity.isFinishing) return@ResultAdapter
            UserInfoActivity.Builder(activity, uid).start()
        }
    }

    init {
        // Must come before every lazy lookup below, since the dialog-level findViewById calls
        // search the view set here.
        setContentView(contentView)
        setBgView(clearInputView)
        setBgView(resetSearchView)
        setBgView(unionMakerWallView)
        setBgView(bodyView)
        setBgView(headerView)
        setBgView(footerView)

        // Ends every pull-to-refresh at once, so the gesture never loads anything.
        smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            refreshLayout.finishRefresh()
        }
        // searchResult is still null at this point, so the adapter starts out empty.
        adapter.update(searchResult?.items)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.adapter = adapter
        // A double tap is ignored; the dismiss runs on the main dispatcher, and the job is handed
        // to createOwnerLifecycleJob together with the tapped view.
        cancel.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            createOwnerLifecycleJob(job, view)
        }
        // Clears the input and applies an empty SearchResult, which resets the rows and the
        // empty-state views through applyResult.
        clearInputView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                searchInput.setText(null)
                applyResult(SearchResult())
            }
            createOwnerLifecycleJob(job, view)
        }
        // A tap on the footer only hides the keyboard.
        footerView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                KeyboardHelper.hideKeyboard(searchInput)
            }
            createOwnerLifecycleJob(job, view)
        }
    }

    // Reads the stored history for the key and splits it on "|".
    fun loadHistory(key: String): Observable<List<String>> =
        Observable.just(key)
            .map { Pickles.getDefaultPickle().getOrDefault(it, "") }
            .map { it.split("|") }

    /**
     * Emits the Boolean stored under the key, or false when it is absent; the lookup runs only
     * when the Observable is subscribed.
     */
    fun readFlag(key: String): Observable<Boolean> =
        Observable.just(key)
            .map { Pickles.getDefaultPickle().getOrDefault(it, false) }

    /**
     * Lists the users and adds one extra footer row after them; onUserClick receives the id of the
     * tapped user.
     */
    class ResultAdapter(private val onUserClick: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val users = mutableListOf<UserModel>()

        /**
         * Replaces the whole list; null leaves it empty. Every change triggers a full redraw.
         */
        fun update(items: List<UserModel>?) {
            users.clear()
            if (items != null) users.addAll(items)
            notifyDataSetChanged()
        }

        // The footer row follows the users once there are any.
        override fun getItemCount(): Int = if (users.isEmpty()) 0 else users.size + 1

        /**
         * Type 0 is a user row, and the position just past the users is the footer (type 1). With
         * 3 users there are 4 rows, and position 3 gets type 1.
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
         * Footer holders receive no data here.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserViewHolder) {
                holder.clickListener = onUserClick
                holder.bind(users[position])
            }
        }

        class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val avatarView by lazy { itemView.findViewById<SafetySimpleDraweeView>(R.id.search_user_item_avatar) }
            private val nameView by lazy { itemView.findViewById<TextView>(R.id.search_user_item_name) }
            private val uidView by lazy { itemView.findViewById<TextView>(R.id.search_user_item_uid) }
            var clickListener: ((Int) -> Unit)? = null

            /**
             * The click listener is set again on every bind and captures this model, so a recycled
             * row always reports the id of the user it shows now.
             */
            fun bind(model: UserModel) {
                avatarView.setImageURI(model.portrait)
                nameView.text = model.nick
                uidView.text = model.id.toString()
                itemView.setOnClickListener { view ->
                    if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        clickListener?.invoke(model.id)
                    }
                    createOwnerLifecycleJob(job, view)
                }
            }
        }

        /**
         * footerText is resolved on first use only.
         */
        class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val footerText by lazy { itemView.findViewById<TextView>(R.id.search_user_footer_text) }
        }
    }

    //<editor-fold desc="Override">
    private fun minGuideline(): Int {
        // Height used as the begin offset of the guideline in onContentCreated.
        return findMinHeight(hostActivity())
    }

    /**
     * Removes the decor padding and the dim, and pins the window to the top center. Width is the
     * screen width. Height is assigned twice, and the later value wins: the larger of the cached
     * status bar height and the screen width. With a status bar of 72 and a width of 1080, the
     * height is 1080.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            attributes = attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                height = WindowManager.LayoutParams.MATCH_PARENT
                val statusBarHeight = context.cachedStatusBarHeight
                val width = context.screenWidth
                this.width = width
                height = if (statusBarHeight < width) width else statusBarHeight
            }
        }
    }
    //</editor-fold>

    // <editor-fold desc="Content">
    @SuppressLint("ClickableViewAccessibility")
    override fun onContentCreated(parent: FrameLayout) {
        logPrinter("SelectScriptDialog.buildContentLayout():${debugInfo()}")
        // Attaches the inflated layout directly to parent, so the lookups through requireView
        // below can find its views.
        View.inflate(parent.context, R.layout.dialog_search_user, parent)
        enableAccessibilityClick(parent)
        // Hides the keyboard on a tap on the background. The touch listener also hides it on
        // ACTION_DOWN and returns false, so the touch still reaches the click handling.
        parent.setOnClickListener { KeyboardHelper.hideKeyboard(searchInput) }
        parent.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KeyboardHelper.hideKeyboard(searchInput)
            }
            false
        }

        // The setup order matters: the input is wired before the history, whose load may show the
        // empty hint, and the result list is wired last.
        parent.findViewById<Guideline>(R.id.guideline).setGuidelineBegin(minGuideline())
        enableSearchClick()
        initRecycler()
        initResults()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initResults() {
        // Refresh and load-more start disabled; applyResult turns load-more on only when a result
        // reports more pages.
        ensureRefresh.run {
            setEnableRefresh(false)
            setEnableLoadMore(false)
            // The number of rows already shown serves as the page argument. After 20 rows, the
            // next request is searchUserWith(currentWord, 20).
            setOnLoadMoreListener { searchUserWith(resultAdapter.currentWord, resultAdapter.itemCount) }
            // Returns false after hiding the keyboard, so scrolling and clicks still work.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    KeyboardHelper.hideKeyboard(searchInput)
                }
                false
            }
        }
        resultList.run {
            layoutManager = SafeLinearLayoutManager(this@SearchUserDialog.context)
            adapter = resultAdapter
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    KeyboardHelper.hideKeyboard(searchInput)
                }
                false
            }
        }
    }

    /**
     * Locked on the dialog, the same lock searchUserWith uses.
     */
    private fun applyResult(result: SearchResult) = synchronized(this) {
        searchResult = result
        adapter.update(result.items)
        logPrinter("SearchUserDialog.onSearchResult():word=${result.word}, first=${result.first}, more=${result.more}, size=${result.list.size}")
        // Taken before setResults, so the range of inserted rows starts where the old rows ended.
        val startPos = resultAdapter.itemCount
        var resultSize = result.list.size
        // Clears the old rows when the word changed or result.first is set; otherwise the new
        // users are appended.
        resultAdapter.setResults(result.word, result.list, result.first)
        ensureRefresh.finishLoadMore()
        ensureRefresh.setEnableLoadMore(result.more)
        // Adds a tips row when no further page exists and this page had users, and counts it in
        // resultSize. With 5 rows shown and 3 new users and no more pages, the range inserted is
        // positions 5 through 8 (size 4).
        if (!result.more && resultSize > 0) {
            resultAdapter.appendNoMore()
            resultSize++
        }
        // A first page redraws everything, while a later page only inserts its range.
        if (result.first) {
            resultAdapter.notifyDataSetChanged()
        } else {
            resultAdapter.notifyItemRangeInserted(startPos, resultSize)
        }

        // An empty result list with a typed word shows the no-result view. A blank word falls back
        // to the history hint, shown only when history exists.
        if (resultAdapter.itemCount <= 0) {
            if (!result.word.isBlank()) {
                noResultView.visibility = View.VISIBLE
                emptyHint.visibility = View.GONE
            } else {
                noResultView.visibility = View.GONE
                if (historyAdapter.itemCount <= 0) {
                    emptyHint.visibility = View.GONE
                } else {
                    emptyHint.visibility = View.VISIBLE
                }
            }
        } else {
            noResultView.visibility = View.GONE
            emptyHint.visibility = View.GONE
        }
    }
    // </editor-fold>

    //<editor-fold desc="Animation">
    override fun onDismissed() {
        // minKeyboardHeight is applied to the input after the base class finishes its own
        // dismissal work.
        super.onDismissed()
        searchInput.minKeyboardHeight()
    }

    /**
     * Both animations are loaded from the host activity, sliding in from the right and out to the
     * right.
     */
    override fun createEnterAnimation(): Animation = AnimationUtils.loadAnimation(hostActivity(), R.anim.slide_right_in)

    override fun createExitAnimation(): Animation = AnimationUtils.loadAnimation(hostActivity(), R.anim.slide_right_out)

    override fun dismissWithoutStateLoss() {
        // Hides the keyboard after the base class has done its dismissal.
        super.dismissWithoutStateLoss()
        KeyboardHelper.hideKeyboard(searchInput)
    }
    //</editor-fold>

    //<editor-fold desc="Listener">
    // <editor-fold desc="Editor Listener">
    private fun enableSearchClick() {
        // Cancel dismisses the dialog. Clear empties the text, so afterTextChanged hides the clear
        // button and cancels any pending search.
        enableAccessibilityClick(cancelButton)
        cancelButton.setOnClickListener { dismiss() }
        enableAccessibilityClick(clearButton)
        clearButton.setOnClickListener { searchInput.setText("") }
        // Sets a custom label for the IME search key; onEditorAction then sees IME_ACTION_SEARCH.
        searchInput.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        searchInput.setOnEditorActionListener(this)
        searchInput.addTextChangedListener(this)
        // Rejects blank input, line breaks, tabs, dashes and characters matched by the pattern
        searchInput.filters = arrayOf(object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // Runs on each inserted chunk and drops the whole chunk when any rule matches, so
                // pasting "a-b" inserts nothing. A deletion has an empty source, which counts as
                // blank, and returning the empty string still removes the text. A single typed
                // space is blank and is dropped.
                if (source == null ||
                    source.isBlank() ||
                    source.contains("\n") ||
                    source.contains("\r") ||
                    source.contains("\t") ||
                    source.contains("-") ||
                    source.contains("—") ||
                    filterPattern.matcher(source).find()
                ) {
                    return ""
                }
                // Returning null keeps the chunk as typed.
                return null // keep original
            }
        })
    }

    /**
     * Every edit cancels the pending search and posts a new one 750 ms later, so only a pause
     * starts a search. Keys typed at 0, 300 and 600 ms lead to one search at about 1350 ms. Blank
     * text posts nothing.
     */
    override fun afterTextChanged(text: Editable?) {
        clearButton.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        contentView().removeCallbacks(searchRunnable)
        if (!text.isNullOrBlank()) {
            contentView().postDelayed(searchRunnable, 750L)
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Returns true for every action, so the editor action is always consumed.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        logPrinter("SearchUserDialog.onEditorAction():$actionId, $event")
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                val word = searchInput.text.toString()
                // A blank word is ignored. Otherwise it searches the first page, saves the word to
                // history and hides the keyboard.
                if (!word.isBlank()) {
                    searchUserWith(word)
                    saveHistory(word)
                    KeyboardHelper.hideKeyboard(searchInput)
                }
                return true
            }
        }
        return true
    }
    //</editor-fold>

    //<editor-fold desc="Listener">
    private fun searchUserWith(word: String, page: Int = 0) {
        // The whole check-and-start runs under the lock on the dialog, together with applyResult.
        synchronized(this) {
            logPrinter("SearchUserDialog.searchUserWith():$word, $page")
            if (word.isBlank()) {
                return
            }
            // A word already being fetched is not requested twice. A different word goes ahead and
            // replaces lastQuery, so the reply for the older word is dropped at the check below.
            if (searching && word == lastQuery) {
                return
            }
            searching = true
            lastQuery = word
            // Removes the delayed search, so a search started by the IME action or a history tap
            // is not repeated by the pending runnable.
            contentView().removeCallbacks(searchRunnable)
            // The reply callback is registered with the host activity.
            searchUsers(word, page)
                .observe(hostActivity()) { result ->
                    searching = false
                    logPrinter("SearchUserDialog.searchUserResult():$result")
                    // A null reply counts as a failure: it stops the load-more spinner, shows the
                    // no-result view and shows a delayed toast.
                    if (result == null) {
                        ensureRefresh.finishLoadMore()
                        noResultView.visibility = View.VISIBLE
                        emptyHint.visibility = View.GONE
                        ToastHelper.showDelayed("网络不给力")
                        return@observe
                    }
                    // Applies the reply only if no newer word has replaced this one in the
                    // meantime.
                    if (lastQuery == word) {
                        applyResult(result)
                    }
                }
        }
    }
    //</editor-fold>

    //<editor-fold desc="History">
    private fun loadHistory() {
        // The preferences key includes the login uid, so each account keeps its own history. The
        // read runs on the io scheduler. A missing or empty value is filtered out, so the list and
        // hint stay unchanged. Otherwise the value is split on commas and shown on the main
        // thread.
        val user = UserManager.ins()
        Observable.just("search_user_history_${user.loginUid}")
            .observeOn(Schedulers.io())
            .map { key ->
                requireContext().getSharedPreferences("search_user_history", Context.MODE_PRIVATE)
                    .getString(key, null)
            }
            .filter { history -> !history.isNullOrEmpty() }
            .map { history -> history.orEmpty().split(",") }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { items ->
                historyAdapter.setHistory(items)
                if (historyAdapter.itemCount <= 0) {
                    emptyHint.visibility = View.GONE
                } else {
                    emptyHint.visibility = View.VISIBLE
                }
            }
            .subscribe(DefaultSubscriber("load history error."))
    }

    private fun clearHistory() {
        // The key is removed with commit on the io scheduler. The filter passes only when commit
        // returns true, so the list and hint reset only after a successful write.
        val user = UserManager.ins()
        Observable.just("search_user_history_${user.loginUid}")
            .observeOn(Schedulers.io())
            .filter { key ->
                requireContext().getSharedPreferences("search_user_history", Context.MODE_PRIVATE)
                    .edit()
                    .remove(key)
                    .commit()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // An empty history gives itemCount 0, so this branch always hides the hint.
                historyAdapter.setHistory(listOf())
                if (historyAdapter.itemCount <= 0) {
                    emptyHint.visibility = View.GONE
                } else {
                    emptyHint.visibility = View.VISIBLE
                }
            }
            .subscribe(DefaultSubscriber("clean history error."))
    }

    private fun saveHistory(word: String) {
        // Blank words are never stored.
        if (word.isBlank()) {
            return
        }
        // addHistory changes the adapter on the main thread. toList copies the adapter's list
        // before the switch to io, where the copy is joined with commas and written with apply.
        Observable.just(word)
            .observeOn(AndroidSchedulers.mainThread())
            .map { item -> historyAdapter.addHistory(item).toList() }
            .doOnNext {
                historyList.smoothScrollToPosition(0)
            }
            .observeOn(Schedulers.io())
            .doOnNext { items: List<String> ->
                requireContext().getSharedPreferences("search_user_history", Context.MODE_PRIVATE)
                    .edit()
                    .putString("search_user_history_${UserManager.ins().loginUid}", items.joinToString(","))
                    .apply()
            }
            .subscribe(DefaultSubscriber("add history error."))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecycler() {
        enableAccessibilityClick(clearHistoryButton)
        // Clearing runs through clearHistory, which resets the list only after the key is removed.
        clearHistoryButton.setOnClickListener { clearHistory() }
        historyList.layoutManager = SafeLinearLayoutManager(context)
        historyList.adapter = historyAdapter
        historyList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KeyboardHelper.hideKeyboard(searchInput)
            }
            false
        }
        // Loading starts once the history list has its adapter.
        loadHistory()
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="View Components">
    private val cancelButton: TextView by lazy { requireView().findViewById<TextView>(R.id.tv_cancel) }
    /**
     * These lookups go through requireView, so each one resolves on first use, which happens only
     * after onContentCreated has inflated dialog_search_user.
     */
    private val ensureRefresh: SmartRefreshLayout by lazy { requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout) }
    private val historyList: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_history) }
    private val noResultView: View by lazy { requireView().findViewById<View>(R.id.tv_no_result) }
    private val emptyHint: View by lazy { requireView().findViewById<View>(R.id.tv_reset) }
    private val clearHistoryButton: View by lazy { requireView().findViewById<View>(R.id.iv_clear_history) }
    private val clearButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.iv_clear) }
    private val resultList: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_result) }

    /**
     * A result tap only logs the uid.
     */
    private val resultAdapter by lazy {
        SearchResultsAdapter { uid: Int -> logPrinter("SearchUserDialog.onUserClick():$uid") }
    }
    /**
     * A tap on a history word fills the input and searches at once. setText posts a delayed search
     * through afterTextChanged, and searchUserWith removes it right away. The word is then moved
     * to the top of the history.
     */
    private val historyAdapter by lazy {
        HistoryAdapter { word: String ->
            searchInput.setText(word)
            searchUserWith(word)
            saveHistory(word)
        }
    }

    // Other attributes
    private val filterPattern: Pattern by lazy {
        // One character class of ASCII and full-width punctuation; find() matches when the chunk
        // contains any one of these characters. The class includes the ASCII comma, so a typed
        // chunk containing one is dropped.
        Pattern.compile("[`~!@#\$%^&*()+=|{}':;,\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？「」]")
    }
    //</editor-fold>

    //<editor-fold desc="Business">
    private var searching = false
    /**
     * searching and lastQuery are set under the lock in searchUserWith; searching is reset when a
     * reply arrives.
     */
    private var lastQuery: String? = null

    // Searches the typed text once typing has paused
    private val searchRunnable: Runnable = Runnable {
        searchUserWith(searchInput.text.toString())
    }
    //</editor-fold>

    //<editor-fold desc="SearchResultsAdapter">
    class SearchResultsAdapter(private val onUserClick: (Int) -> Unit) :
        RecyclerView.Adapter<SearchResultsAdapter.BaseViewHolder>() {
        /**
         * Row types: user rows, and a single text tips row.
         */
        companion object {
            private const val TYPE_NORMAL = 0
            private const val TYPE_TIPS = 1
        }

        /**
         * Holds users and the tips row together, each tagged with its row type.
         */
        private val items = mutableListOf<ResultItem<*>>()
        /**
         * The word whose results are shown; the load-more listener reads it for the next page.
         */
        var currentWord: String = ""
            private set

        /**
         * The same word with clean false appends, as in paging; a new word or a first page starts
         * over. Showing "ab" and then receiving "abc" clears the old rows.
         */
        fun setResults(word: String, list: List<UserModel>, clean: Boolean) {
            if (word != currentWord || clean) {
                items.clear()
                currentWord = word
            }
            items.addAll(list.map { user -> ResultItem(TYPE_NORMAL, user) })
        }

        /**
         * Always appended after the users, so it is the last row.
         */
        fun appendNoMore() {
            items.add(ResultItem<String>(TYPE_TIPS, "没有更多搜索结果了"))
        }

        // <editor-fold desc="Adapter">
        override fun onCreateViewHolder(p: ViewGroup, viewType: Int): BaseViewHolder {
            // Every type other than TYPE_NORMAL gets the tips layout.
            return when (viewType) {
                TYPE_NORMAL -> {
                    UserViewHolder.create(p).apply {
                        clickListener = onUserClick
                    }
                }
                else -> {
                    FooterViewHolder.create(p)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        /**
         * A holder whose type differs from the item at this position is logged and left unbound.
         */
        override fun onBindViewHolder(h: BaseViewHolder, position: Int) {
            val wrapper = items[position]
            if (wrapper.type == h.itemViewType) {
                h.bind(wrapper.data)
            } else {
                logPrinter("SearchUserDialog.onBindViewHolder():${wrapper.type} != ${h.itemViewType}")
            }
        }

        /**
         * Counts users and the tips row alike.
         */
        override fun getItemCount(): Int = items.size
        // </editor-fold>

        // <editor-fold desc="ViewHolder">
        class ResultItem<T>(val type: Int, val data: T)

        /**
         * Shows the tips text; data that is not a String is ignored.
         */
        class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val tipsView by lazy {
                itemView.findViewById<TextView>(R.id.tv_tips)
            }

            override fun <T> bind(data: T) {
                if (data !is String) return
                tipsView.text = data
            }

            companion object {
                /**
                 * Inflates without attaching; RecyclerView adds the view itself.
                 */
                fun create(p: ViewGroup): FooterViewHolder {
                    return FooterViewHolder(
                        LayoutInflater.from(p.context)
                            .inflate(R.layout.dialog_search_user_footer, p, false)
                    )
                }
            }
        }

        /**
         * clickListener is assigned once at creation, and each bind sets the row click to report
         * the id of the bound user.
         */
        class UserViewHolder(itemView: View, var clickListener: ((Int) -> Unit)? = null) :
            BaseViewHolder(itemView) {
            private val avatarView by lazy {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.ssdv_avatar_item)
            }
            private val nameView by lazy {
                itemView.findViewById<TextView>(R.id.tv_user_name)
            }
            private val idView by lazy {
                itemView.findViewById<TextView>(R.id.tv_user_id)
            }

            @SuppressLint("SetTextI18n")
            override fun <T> bind(data: T) {
                // T is erased at runtime, so the type is checked here and any other data is
                // ignored.
                if (data !is UserModel) return
                val user: UserModel = data
                avatarView.setImage(user.portrait, user.gender)
                // The nickname goes through removeSpecialChars, and the id is shown after a fixed
                // label.
                nameView.text = user.nick.removeSpecialChars()
                idView.text = "ID：${user.id}"
                enableAccessibilityClick(itemView)
                itemView.setOnClickListener { clickListener?.invoke(user.id) }
            }

            companion object {
                fun create(p: ViewGroup): UserViewHolder {
                    return UserViewHolder(
                        LayoutInflater.from(p.context)
                            .inflate(R.layout.dialog_search_user_item, p, false)
                    )
                }
            }
        }

        /**
         * bind is generic, so each subclass checks the runtime type of the data it receives.
         */
        abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            abstract fun <T> bind(data: T)
        }
        // </editor-fold>

    }
    //</editor-fold>

    //<editor-fold desc="HistoryAdapter">
    class HistoryAdapter(private val onWordClick: (String) -> Unit) :
        RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

        /**
         * Most recent word first.
         */
        private val words = mutableListOf<String>()

        /**
         * Replaces the whole list and redraws everything; an empty list leaves it empty.
         */
        fun setHistory(items: List<String>) {
            if (words.isNotEmpty()) {
                words.clear()
            }
            if (items.isNotEmpty()) {
                words.addAll(items)
            }
            notifyDataSetChanged()
        }

        /**
         * An existing word is moved to the front. A new word, when there are already 20, evicts
         * the last one, so the size never exceeds 20. Adding "x" to [a, b, x] gives [x, a, b].
         * Returns the adapter's live list, which saveHistory copies.
         */
        fun addHistory(word: String): List<String> {
            val index = words.indexOf(word)
            if (index >= 0) {
                words.removeAt(index)
                notifyItemRemoved(index)
            } else if (words.size >= 20) {
                val last = words.size - 1
                words.removeAt(last)
                notifyItemRemoved(last)
            }
            words.add(0, word)
            notifyItemInserted(0)
            return words
        }

        /**
         * Every holder shares the adapter's onWordClick.
         */
        override fun onCreateViewHolder(p: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder.create(p).apply {
                clickListener = onWordClick
            }
        }

        /**
         * Binding sets a listener for the word at this position.
         */
        override fun onBindViewHolder(h: HistoryViewHolder, position: Int) {
            h.bind(words[position])
        }

        override fun getItemCount(): Int = words.size

        /**
         * clickListener is set by the adapter when the holder is created.
         */
        class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val wordView by lazy {
                itemView.findViewById<TextView>(R.id.tv_word)
            }
            var clickListener: ((String) -> Unit)? = null

            /**
             * A new listener per bind keeps a recycled row reporting its current word.
             */
            fun bind(word: String) {
                wordView.text = word
                enableAccessibilityClick(itemView)
                itemView.setOnClickListener(HistoryClickListener(word))
            }

            /**
             * An inner class, so it reads the holder's clickListener at tap time. Double taps are
             * ignored, and the callback runs on the main dispatcher.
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

            companion object {
                /**
                 * Inflates without attaching; the RecyclerView attaches it.
                 */
                fun create(p: ViewGroup): HistoryViewHolder {
                    return HistoryViewHolder(
                        LayoutInflater.from(p.context)
                            .inflate(R.layout.dialog_search_user_history_item, p, false)
                    )
                }
            }
        }
    }
    //</editor-fold>

    override fun shouldUseTransparentBackground() = false

    companion object
}
