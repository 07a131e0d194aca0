/*
 * Shows a full-height side dialog that lists a group chat's members under section header rows,
 * with a second search page inside a ViewSwitcher. onContentCreated wires the views and starts the
 * role request and the first member page. refreshMembers and loadMoreMembers page the grouped list
 * through requestVersion. Typed keywords are debounced through searchRunnable into
 * searchFamilyMembersWith and updateMembers. Both lists use MemberAdapter, which keys rows by
 * userId, so each id appears at most once; deleting a member or changing a role sets needsCleanup,
 * and onDestroy then reloads the family once.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.BirthdayUtils
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.FamilyModelGlue
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.family.details.FamilyDelMemberDialog
import com.galleza.soulmatch.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.soulmatch.family.http.ApiChatGroupSetRoleParams
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.KeyboardHelper
import com.galleza.soulmatch.removeSpecialChars
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.setUserNameColor
import com.galleza.soulmatch.showDelayed
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.gyf.immersionbar.ImmersionBar

/**
 * Implements AnimationListener only so the search page's slide-in can open the keyboard when it
 * finishes.
 */
class FamilyGroupChatMemberListDialog : BottomBaseDialog, Animation.AnimationListener {

    companion object {
        /**
         * A search total below this value turns load-more off outright in updateMembers.
         */
        private const val MEMBERS_PAGE_SIZE = 20
        /**
         * Milliseconds the keyword must stay unchanged before searchRunnable fires; each edit
         * restarts the wait.
         */
        private const val SEARCH_DELAY_TIME = 2000
    }

    private val familyId: Int
    //成员列表
    private val memberAdapter = MemberAdapter()
    /**
     * Page number for apiChatGroupMembers. Refresh resets it to 1, and load-more raises it before
     * the request. onError lowers it again, so the failed page is requested again next time.
     */
    private var requestVersion = 1

    //搜索列表
    private val searchAdapter = MemberSearchAdapter()
    /**
     * Handed to every MemberItemViewHolder; header rows are built with null instead.
     */
    val atCallBack: ((UserModel) -> Unit)?
    private var memberRole = 127
    /**
     * Set after a successful delete or role change; onDestroy checks it to reload the family once
     * when the dialog goes away.
     */
    private var needsCleanup: Boolean = false

    constructor(
        activity: FragmentActivity,
        familyId: Int,
        atCallBack: ((UserModel) -> Unit)?
    ) : super(activity) {
        this.familyId = familyId
        this.atCallBack = atCallBack
    }

    /**
     * Turns off the keyboard handling that onViewCreated turns on for the host activity, so it
     * does not outlast this dialog's view.
     */
    override fun onDestroyView() {
        activity?.let {
            ImmersionBar.with(it).apply {
                keyboardEnable(false)
                init()
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.with(it).apply {
                keyboardEnable(true)
                init()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(
            parent.context, R.layout.dialog_family_group_chat_mamber_list, parent
        )
        // configureWindow pins the window to the top at full screen height with no padding, so the
        // status bar height is added here as top padding to keep the header below it.
        parent.findViewById<ViewSwitcher>(R.id.switcher).setPadding(
            0,
            ScreenWindowUtils.getStatusBarHeight(context),
            0,
            0
        )
        parent.findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick()
            setOnClickListener {
                dismiss()
            }
        }
        parent.findViewById<ImageView>(R.id.search).run {
            enableAccessibilityClick()
            setOnClickListener { showSearchLayout(parent) }
        }


        parent.findViewById<RecyclerView>(R.id.groupChatRecyclerview).apply {
            layoutManager = LinearLayoutManager(this@FamilyGroupChatMemberListDialog.context)
            adapter = memberAdapter
        }
        parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).apply {
            setOnRefreshListener {
                refreshMembers()
            }
            setOnLoadMoreListener {
                loadMoreMembers()
            }
        }
        // The retry button is looked up inside the error view rather than from parent.
        parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView)
            .findViewById<TextView>(R.id.errorRetry).apply {
                enableAccessibilityClick()
                setOnClickListener(RefreshClickListener(this@FamilyGroupChatMemberListDialog))
            }


        // The role request and the first page start as soon as the views exist. Both callbacks
        // read views through parent, so these calls must come after the inflate above.
        loadFamilyRole()
        refreshMembers()
        parent.findViewById<ImageView>(R.id.search_back).apply {
            enableAccessibilityClick()
            setOnClickListener { hideSearchLayout(parent) }
        }
        parent.findViewById<TextView>(R.id.search_go).apply {
            enableAccessibilityClick()
            setOnClickListener { runSearchFromInput(parent) }
        }
        parent.findViewById<ImageView>(R.id.search_clean_keyword).apply {
            enableAccessibilityClick()
            setOnClickListener { parent.findViewById<AppCompatEditText>(R.id.search_keyword).setText("") }
        }

        // The keyboard's search action is routed through search_go, so both paths end in
        // runSearchFromInput.
        parent.findViewById<AppCompatEditText>(R.id.search_keyword).apply {
            setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
            setOnEditorActionListener { _, _, _ ->
                parent.findViewById<TextView>(R.id.search_go).performClick()
                true
            }
        }
        parent.findViewById<AppCompatEditText>(R.id.search_keyword).addTextChangedListener(object :
            TextWatcher {
            // Debounce: every change cancels the pending searchRunnable and, while text remains,
            // posts it again for SEARCH_DELAY_TIME. If 'a' and then 'b' are typed within 2 s, one
            // search for 'ab' runs 2 s after the last key. Clearing the box cancels the pending
            // run without searching.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val len = it.length
                    parent.findViewById<ImageView>(R.id.search_clean_keyword).visibility =
                        if (len > 0) View.VISIBLE else View.GONE
                    parent.findViewById<FrameLayout>(R.id.search_layout)
                        .removeCallbacks(searchRunnable)
                    if (len > 0) {
                        parent.findViewById<FrameLayout>(R.id.search_layout).postDelayed(
                            searchRunnable, SEARCH_DELAY_TIME.toLong()
                        )
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Pull-to-refresh stays off here. Load-more stays off until updateMembers sees a total
        // larger than the rows shown. The listener repeats the current keyword, which
        // searchFamilyMembersWith treats as a request for the next page.
        parent.findViewById<SmartRefreshLayout>(R.id.search_refresh).apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setOnLoadMoreListener {
                parent.findViewById<AppCompatEditText>(R.id.search_keyword).text.toString()
                    .removeSpecialChars().let {
                        if (it.isNotBlank()) {
                            searchFamilyMembersWith(it)
                        }
                    }
            }
        }
        parent.findViewById<RecyclerView>(R.id.search_list).apply {
            // Returning false leaves every touch to the RecyclerView's own handling.
            setOnTouchListener { _, _ -> false }
            layoutManager = SafeLinearLayoutManager(
                this@FamilyGroupChatMemberListDialog.context,
                RecyclerView.VERTICAL,
                false
            )
            adapter = searchAdapter

        }
    }

    /**
     * The listener sits on the in-animation, so onAnimationEnd can show the keyboard once the
     * search page has slid in.
     */
    private fun showSearchLayout(parent: FrameLayout) {
        val switcher = parent.findViewById<ViewSwitcher>(R.id.switcher)
        switcher.inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in).apply {
            setAnimationListener(this@FamilyGroupChatMemberListDialog)
        }
        switcher.displayedChild = 1
    }

    /**
     * Clearing inAnimation makes the return to the list instant and keeps onAnimationEnd from
     * firing, so the keyboard is not opened again.
     */
    private fun hideSearchLayout(parent: FrameLayout) {
        parent.findViewById<ViewSwitcher>(R.id.switcher).apply {
            inAnimation = null
            displayedChild = 0
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        KeyboardHelper.showKeyboard(parent.findViewById<AppCompatEditText>(R.id.search_keyword))
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Search-button path: it drops any pending debounced run so the same keyword is not searched
     * twice, then searches at once.
     */
    private fun runSearchFromInput(parent: FrameLayout) {
        parent.findViewById<FrameLayout>(R.id.search_layout).removeCallbacks(searchRunnable)
        searchRunnable.run()
    }

    /**
     * Reads the box when it runs rather than when it is posted, so it always searches the current
     * text after removeSpecialChars.
     */
    private val searchRunnable = Runnable {
        val searchKeyword: AppCompatEditText =
            parent.findViewById(R.id.search_keyword)
        val keyword = searchKeyword.text.toString().removeSpecialChars()
        searchFamilyMembersWith(keyword)
    }

    /**
     * Returns without a request when the view is gone or the keyword is blank. A keyword that
     * differs from the adapter's becomes the new keyword and starts at offset 0. The same keyword
     * asks for the next page from offset itemCount, unless a search is already running.
     */
    private fun searchFamilyMembersWith(keyword: String) {
        if (view == null) {
            return
        }
        if (keyword.isBlank()) {
            return
        }
        var isNewKeyWord: Boolean
        if (searchAdapter.getKeyword() != keyword) {
            isNewKeyWord = true
            searchAdapter.setKeyword(keyword)
        } else {
            isNewKeyWord = false
        }


        // Only repeats of the same keyword are dropped while busy; a new keyword always goes out.
        // The keyword checks in the callbacks then discard replies that belong to older keywords.
        if (!isNewKeyWord && searchAdapter.isSearching()) {
            return
        }

        searchAdapter.setSearching(true)
        launchRequest(
            ChatGroupFamilyService::class.java,
            {
                // Example: if 'ab' already shows 20 rows, loading more sends offset 20, while
                // typing 'abc' sends offset 0.
                val offset = if (isNewKeyWord) 0 else searchAdapter.itemCount
                apiFamilyMemberSearch(familyId.toString(), keyword, offset)
            }, { data ->
                if (searchAdapter.getKeyword() == keyword) {
                    val members = data.getData()?.list ?: emptyList<FamilyMember>()
                    // When the reply has no total, this page's row count is used as the total. For
                    // example, 20 rows give a total of 20, and updateMembers then disables
                    // load-more because 20 < 20 is false.
                    updateMembers(isNewKeyWord, members, data.getData()?.total ?: members.size)
                }
                searchAdapter.setSearching(false)
            }, onFailure = {
                if (searchAdapter.getKeyword() == keyword) {
                    // This huge total keeps load-more enabled in updateMembers, since itemCount is
                    // always below Int.MAX_VALUE / 2, so the user can pull again for the same
                    // page. A failure on a new keyword empties the list and shows the empty view.
                    updateMembers(isNewKeyWord, emptyList(), Int.MAX_VALUE / 2)
                    (it.getErrorMsg() ?: "未能找到对应群成员").showDelayed()
                }
            }, onError = {
                if (searchAdapter.getKeyword() == keyword) {
                    updateMembers(isNewKeyWord, emptyList(), Int.MAX_VALUE / 2)
                    "未能找到对应群成员".showDelayed()
                }
            }, onComplete = {
                searchAdapter.setSearching(false)
            }
        )

    }

    /**
     * Applies one search page: it ends any running load-more animation, replaces or appends the
     * rows, then decides paging. Example: a total of 45 with 40 rows shown keeps load-more on, and
     * at 45 rows it turns off. Any total under MEMBERS_PAGE_SIZE turns it off outright. The empty
     * view shows only when the adapter ends up with no rows.
     */
    private fun updateMembers(
        isNewKeyWord: Boolean,
        members: List<FamilyMember>,
        totalSize: Int
    ) {
        if (view == null) {
            return
        }
        val searchRefresh = parent.findViewById<SmartRefreshLayout>(R.id.search_refresh)
        if (searchRefresh.isLoading) {
            parent.findViewById<SmartRefreshLayout>(R.id.search_refresh).finishLoadMore()
        }
        if (isNewKeyWord) {
            searchAdapter.replaceMembers(members)
        } else {
            searchAdapter.appendMembers(members)
        }
        parent.findViewById<SmartRefreshLayout>(R.id.search_refresh).apply {
            if (totalSize < MEMBERS_PAGE_SIZE) {
                setEnableLoadMore(false)
            } else {
                setEnableLoadMore(searchAdapter.itemCount < totalSize)
            }
        }
        parent.findViewById<SoulMatchListEmptyView>(R.id.search_empty).visibility =
            if (searchAdapter.itemCount <= 0) View.VISIBLE else View.GONE
    }

    /**
     * Fetches the current user's permission in this family. When the reply has no role, memberRole
     * falls back to 127, the same value it starts with.
     */
    private fun loadFamilyRole() {
        launchRequest(ChatGroupFamilyService::class.java, {
            fetchMemberPermission(
                ApiChatGroupMemberPermissionParams(familyId, UserManager.ins().uid)
            )
        }, { result ->
            memberRole = result.getData()?.userFamilyPermission?.role ?: 127
        })
    }

    /**
     * Reloads page 1 and rebuilds the whole grouped list. A reply with no creator leaves the
     * adapter untouched.
     */
    private fun refreshMembers() {
        requestVersion = 1
        launchRequest(ChatGroupFamilyService::class.java, {
            apiChatGroupMembers(familyId, requestVersion)
        }, { result ->
            parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView).visibility = View.GONE
            // The reply's hasMore decides whether pull-up load-more is offered.
            result.getData()?.let { request ->
                parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(request.hasMore())
            }
            result.getData()?.creator?.let { creator ->
                val members = result.getData()?.members
                if (creator.userId == UserManager.ins().uid) {
                    memberRole = 1//群主
                }
                // Each group is a header row followed by its members. The owner header (-1) and
                // the creator are always present. The deputy (-2) and elder (-3) groups appear
                // only when non-empty, and the plain members come last under -4. Example: a
                // creator, no deputies, 2 elders and 5 members give 2 + 3 + 6 = 11 rows.
                val memberList =
                    mutableListOf(
                        FamilyMember(userId = -1, nick = getString(R.string.family_owner_label)),
                        creator
                    )
                if (result.getData()?.deputies.isNullOrEmpty().not()) {
                    memberList.add(FamilyMember(userId = -2, nick = getString(R.string.family_deputy_label)))
                    result.getData()?.deputies?.let { it1 -> memberList.addAll(it1) }
                }
                if (result.getData()?.elders.isNullOrEmpty().not()) {
                    memberList.add(FamilyMember(userId = -3, nick = getString(R.string.family_elder_label)))
                    result.getData()?.elders?.let { it1 -> memberList.addAll(it1) }
                }
                if (!members.isNullOrEmpty()) {
                    memberList.add(FamilyMember(userId = -4, nick = getString(R.string.family_member_label)))
                    memberList.addAll(members)
                }
                memberAdapter.replaceMembers(memberList)
            }
        }, onError = {
            // The error view appears only when no reply came and nothing is loaded yet. A failed
            // refresh over an existing list keeps that list.
            if (memberAdapter.itemCount <= 0) {
                parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView).visibility = View.VISIBLE
            }
        }, onComplete = {
            parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishRefresh(0)
        })
    }

    /**
     * Asks for the next page and appends only its plain members, with no new section header. Ids
     * already in the map update their existing row instead of adding a new one.
     */
    private fun loadMoreMembers() {
        requestVersion++
        launchRequest(ChatGroupFamilyService::class.java, {
            apiChatGroupMembers(familyId, requestVersion)
        }, { result ->
            result.getData()?.let { request ->
                parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(request.hasMore())
            }
            result.getData()?.members?.let { members ->
                memberAdapter.appendMembers(members)
            }
        }, onError = {
            requestVersion--
        }, onComplete = {
            parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishLoadMore()
        })
    }

    /**
     * The family is reloaded once, as the dialog is destroyed, and only when a delete or role
     * change happened.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (needsCleanup) {
            FamilyModelGlue(familyId).loadFamily()
        }
    }

    fun isDimAlpha(): Boolean {
        return false
    }

    /**
     * Places a full-height window at the top with nothing dimmed behind it. Width is the smaller
     * of screen width and screen height, so a 1080 x 2340 portrait screen gives 1080 x 2340.
     * lp.height ends as the screen height, not MATCH_PARENT.
     */
    override fun configureWindow(dialog: Dialog) {
        val window = dialog.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp = window.attributes
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            val width = ScreenUtils.getScreenWidth(window.context)
            val max = DisplayUtil.getScreenHeight(window.context)
            lp.width = Math.min(width, max)
            lp.height = max
            window.attributes = lp
        }
    }

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.slide_right_in)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.slide_right_out)
    }

    /**
     * While the search page is shown, a cancel goes back to the list through search_back instead
     * of closing the dialog.
     */
    override fun dismissIfCancelable() {
        if (parent.findViewById<ViewSwitcher>(R.id.switcher).displayedChild > 0) {
            parent.findViewById<ImageView>(R.id.search_back).performClick()
        } else {
            super.dismissIfCancelable()
        }
    }

    fun getMemberRole() = memberRole

    /**
     * Loads the members again (the error view's retry, RefreshClickListener).
     */
    fun reload() {
        loadFamilyRole()
        refreshMembers()
    }

    /**
     * Opens the user's profile, and in the start callback turns keyboard handling for the host
     * activity back on.
     */
    fun showMemberInfo(userId: Int) {
        UserInfoActivity.Builder(requireContext(), userId).start { _, _ ->
            activity?.let {
                ImmersionBar.with(it).apply {
                    keyboardEnable(true)
                    init()
                }
            }
        }
    }


    /**
     * position is an index in memberAdapter. The row is removed, and needsCleanup set, only after
     * the delete dialog reports true.
     */
    fun showDeleteMemberDialog(bean: FamilyMember, position: Int) {
        FamilyDelMemberDialog(requireHostActivity(), familyId, bean.userId, bean.nick) {
            if (it) {
                memberAdapter.removeMember(position)
                needsCleanup = true
            }
        }.show()

    }

    /**
     * After a successful role change the visible page is reloaded. The grouped list goes through
     * refreshMembers. On the search page the stored keyword is cleared, so the next search_go
     * click counts as a new keyword and restarts at offset 0.
     */
    private fun setMemberRoleOf(userId: Int, role: Int) {
        launchRequest(ChatGroupFamilyService::class.java, {
            setMemberRole(ApiChatGroupSetRoleParams(familyId, userId, role))
        }, {
            if (view != null) {
                if (parent.findViewById<ViewSwitcher>(R.id.switcher).displayedChild == 0) {
                    refreshMembers()
                } else {
                    searchAdapter.setKeyword("")
                    parent.findViewById<TextView>(R.id.search_go).performClick()
                }
                needsCleanup = true
            }
        })
    }

    fun showSetRoleConfirm(userId: Int, userName: String, roleArg: Int, role: Int) {
        // Title and tip describe role, except when role is 127: then they use the revoke wording
        // and describe roleArg instead. Only 2 and 3 get a role name and a tip; any other value
        // leaves those parts empty.
        val title =
            "确定要" + (if (role == 127) "撤销" else "将") + userName + (if (role == 127) "的" else "设置为") + (if (role == 127) (if (roleArg == 2) "副群主" else if (roleArg == 3) "长老" else "") else (if (role == 2) "副群主" else if (role == 3) "长老" else "")) + "吗？"
        val tip =
            if (role == 127) (if (roleArg == 2) "副群主权限包含：\n副群主身份标识、编辑群公告、审批新成员申请、设置长老、踢出成员、禁言" else if (roleArg == 3) "长老权限包含：\n长老身份标识、审批新成员申请、踢出成员、禁言" else "")
            else (if (role == 2) "副群主权限包含：\n副群主身份标识、编辑群公告、审批新成员申请、设置长老、踢出成员、禁言" else if (role == 3) "长老权限包含：\n长老身份标识、审批新成员申请、踢出成员、禁言" else "")
        IkAlertDialog.Builder(requireContext()).setTitle2(title).setMessage(tip)
            .setNegativeButton(
                getString(R.string.cancel), null
            ).setPositiveButton(
                getString(R.string.confirm)
            ) { dialog, _ ->
                setMemberRoleOf(userId, role)
                dialog.dismiss()
            }.build().show()
    }

    /**
     * Rows live in memberMap, keyed by userId in insertion order. visibleMembers is a list copy
     * rebuilt after each change for positional reads. getItemCount reads the map, so the two must
     * always be updated together.
     */
    open inner class MemberAdapter : RecyclerView.Adapter<BaseMemberViewHolder>() {
        private val memberMap = linkedMapOf<Int, FamilyMember>()
        private var visibleMembers = emptyList<FamilyMember>()

        /**
         * Binding happens at attach time: onBindViewHolder skips holders not yet in the window,
         * and this call binds them once they are attached, taking the position from
         * adapterPosition.
         */
        override fun onViewAttachedToWindow(holder: BaseMemberViewHolder) {
            bindHolderAt(holder)
        }

        override fun onBindViewHolder(holder: BaseMemberViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMemberViewHolder {
            return createItemHolder(parent, viewType)
        }

        fun replaceMembers(members: List<FamilyMember>) {
            memberMap.clear()
            members.forEach {
                memberMap[it.userId] = it
            }
            visibleMembers = memberMap.values.toList()
            notifyDataSetChanged()
        }

        /**
         * Duplicate ids overwrite their existing row in place and keep its position, so only new
         * ids count as inserted. Example: 20 rows plus a page of 20 with 3 ids already present
         * give 37 rows and an insert of 17 at position 20.
         */
        fun appendMembers(members: List<FamilyMember>) {
            val start = memberMap.size
            members.forEach {
                memberMap[it.userId] = it
            }
            visibleMembers = memberMap.values.toList()
            notifyItemRangeInserted(start, memberMap.size - start)
        }

        /**
         * Removes the row at position, then drops the header just above it when only another
         * header or the end follows. Example: removing A (position 1) from [-3, A, -4, B] leaves
         * [-3, -4, B], so -3 goes too and [-4, B] remains. Out-of-range positions are ignored.
         */
        fun removeMember(position: Int) {
            if (position >= 0 && position < memberMap.size) {
                val key = memberMap.keys.toList()[position]
                memberMap.remove(key)
                // drop a section header that no longer has members after it
                val rows = memberMap.values.toList()
                if (position >= 1 && isSectionHeader(rows[position - 1]) &&
                    (position >= rows.size || isSectionHeader(rows[position]))
                ) {
                    memberMap.remove(rows[position - 1].userId)
                }
                visibleMembers = memberMap.values.toList()
                notifyDataSetChanged()
            }

        }

        open fun createItemHolder(parent: ViewGroup, viewType: Int): BaseMemberViewHolder {
            return when (viewType) {
                // Header rows get view type 2 from getItemViewType; every other row becomes a
                // member row carrying atCallBack.
                2 -> TabViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_family_member_tab, parent, false)
                )
                else -> MemberItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_family_group_chat_member, parent, false),
                    atCallBack
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (isSectionHeader(visibleMembers[position])) 2 else 1
        }

        override fun getItemCount(): Int {
            return memberMap.size
        }

        open fun bindHolder(holder: BaseMemberViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            bindHolderAt(holder)
        }

        /**
         * Positions outside the current rows are skipped, because adapterPosition can be -1
         * (NO_POSITION) during updates. The second bind argument is true when the row directly
         * follows a header.
         */
        open fun bindHolderAt(holder: BaseMemberViewHolder) {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition >= 0 && adapterPosition < itemCount) {
                val member = visibleMembers[adapterPosition]
                holder.bind(
                    member,
                    adapterPosition >= 1 && getItemViewType(adapterPosition - 1) == 2
                )
            }
        }

        // section headers are placeholder members with a non-positive user id
        private fun isSectionHeader(member: FamilyMember): Boolean {
            return member.userId <= 0
        }
    }

    /**
     * A shared holder type lets header rows and member rows use one adapter. bind receives the row
     * and whether it sits directly below a header.
     */
    abstract class BaseMemberViewHolder(
        itemView: View,
        val atCallBack: ((UserModel) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(bean: FamilyMember, drawableTop: Boolean)
    }

    inner class MemberItemViewHolder(
        itemView: View,
        atCallBack: ((UserModel) -> Unit)?
    ) : BaseMemberViewHolder(itemView, atCallBack) {
        val dialog get() = this@FamilyGroupChatMemberListDialog

        // Set while the list picks a member for the caller (an @), instead of offering the role menu.
        fun showCustomRoleMenu() = atCallBack

        /**
         * Fills one member row from bean, then sets a click listener that receives this holder,
         * the row's userId and the bean.
         */
        @SuppressLint("SetTextI18n")
        override fun bind(bean: FamilyMember, drawableTop: Boolean) {
            val userId = bean.userId
            itemView.findViewById<FramedAvatarViewOpt>(R.id.groupChatAvatar).apply {
                setAvatar(bean.portrait, bean.gender)
                setFrame(bean.dyFrameUrl ?: "", bean.stFrameUrl ?: "")
            }
            itemView.findViewById<TextView>(R.id.groupChatName).apply {
                text = bean.nick.removeSpecialChars().ellipsizeWith()
                setUserNameColor(bean.isVipFlag)
            }

            itemView.findViewById<MedalView>(R.id.groupChatMedal).setMedal(
                official = false,
                authentication = bean.isAuthentication,
                vip = bean.isVipFlag
            )

            // Age is computed only when birth has at least as many characters as yyyy-MM-dd (10);
            // shorter or blank values show 18.
            val birth = bean.birth
            itemView.findViewById<TextView>(R.id.groupChatAge).text =
                if (birth.isNotBlank() && birth.length >= "yyyy-MM-dd".length) {
                    BirthdayUtils.calculateAge(BirthdayUtils.parseBirthday(birth)).toString()
                } else "18"

            itemView.findViewById<TextView>(R.id.groupChatContribution).text = "总贡献：" + bean.contribution.toString()

            // gender 1 gets the male background and icon; every other value, including unknown
            // ones, gets the female ones.
            if (bean.gender != 1) {
                itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge)
                    .setBackgroundResource(R.drawable.shape_timeline_item_female)
                itemView.findViewById<ImageView>(R.id.groupChatGender)
                    .setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
            } else {
                itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge)
                    .setBackgroundResource(R.drawable.shape_timeline_item_male)
                itemView.findViewById<ImageView>(R.id.groupChatGender)
                    .setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
            }
            val userMedal: SafetySimpleDraweeView = itemView.findViewById(R.id.userMedal)
            if (bean.medalUrl.isNullOrEmpty()) {
                userMedal.visibility = View.GONE
            } else {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.userMedal).setImageURI(
                    bean.medalUrl
                )
                userMedal.visibility = View.VISIBLE
            }

            // INVISIBLE rather than GONE keeps the label's space in the layout on other users'
            // rows.
            itemView.findViewById<TextView>(R.id.groupChatSelf).visibility =
                if (userId == UserManager.ins().uid) View.VISIBLE else View.INVISIBLE

            // The divider shows only on the first member under a header.
            itemView.findViewById<View>(R.id.chatMemberDivider).visibility =
                if (!drawableTop) View.INVISIBLE else View.VISIBLE

            itemView.apply {
                enableAccessibilityClick()
                setOnClickListener(MemberMenuClickListener(this@MemberItemViewHolder, userId, bean))
            }
        }
    }

    inner class TabViewHolder(itemView: View) : BaseMemberViewHolder(itemView, null) {
        override fun bind(bean: FamilyMember, drawableTop: Boolean) {
            itemView.findViewById<TextView>(R.id.groupChatTabText).text = bean.nick
        }
    }

    /**
     * keyword holds the last keyword sent and also serves to discard replies for older keywords.
     * searching blocks repeat requests for the same keyword while one is running.
     */
    inner class MemberSearchAdapter : MemberAdapter() {
        private var searching = false
        private var keyword: String = ""

        fun setKeyword(key: String) {
            keyword = key
        }

        fun getKeyword() = keyword

        fun setSearching(isSearching: Boolean) {
            this.searching = isSearching
        }

        fun isSearching() = searching
    }
}
