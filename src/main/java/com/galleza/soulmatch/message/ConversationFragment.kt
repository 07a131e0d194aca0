/*
 * Builds the message screen as a two-page pager. The first page lists conversations from ImCenter
 * below a banner and a family-entrance header. The second page lists intimacy contacts, which
 * RefreshIntimacyListJob reloads on demand. onViewCreated wires the friend button, the banner
 * observer, the tabs, the notification hint and the affection-rank animation. When the pager
 * creates page 0, it also starts the conversation, banner, unread-count and family-polling
 * observers. One ConversationAdapter type serves both lists, and only the message-list instance
 * opens a long-press menu.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.formatLogMessage

import android.graphics.PointF
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.common.util.UriUtil
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.AnimatedImagePlayer
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.WhitePackageConfig
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.ConversationItemViews
import com.galleza.soulmatch.refreshFamilyMessageId
import com.galleza.soulmatch.ToggleActionListener
import com.galleza.soulmatch.ImComponent
import com.galleza.soulmatch.ListDiffer
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.PushTracker
import com.galleza.soulmatch.PrefStore
import com.galleza.soulmatch.SysAwardApi
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ResUtils
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.BasePagerAdapter
import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.extractJsonValue
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.view.FamilyEntranceView
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.track.ConversationIntimacyTrack
import com.galleza.soulmatch.track.HomeConversationClickTrack
import com.galleza.soulmatch.view.HomeBannerView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Implements ToggleActionListener so the host can drive it: onFirstAction auto-refreshes the
 * visible tab, onSecondAction sends tracking and starts requests, and onToggled starts or stops
 * the banner loop.
 */
class ConversationFragment : BaseFragment(), ToggleActionListener {

    companion object {
        /**
         * Holds one entry per pager page, matching the fixed count of two returned by
         * MessagePagerAdapter.getCount.
         */
        val tabTitles: Array<String> = arrayOf("", "")
    }
    private val contactRedShowPrefix = "contactedRedShow"

    /**
     * Key into redDotPrefs built from the prefix plus the current user's id, so each account keeps
     * its own flag; with no user, Kotlin string concatenation appends the text "null". It must be
     * set before applyRedDot reads it.
     */
    lateinit var contactedShowKey: String
    private fun initContactedShowKey() {
        contactedShowKey = contactRedShowPrefix + UserManager.getInstance().getCurrentUser()?.id
    }

    /**
     * Scoped to the host activity rather than to this fragment, so it outlives this fragment's
     * view.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    private val bannerViewModel: BannerViewModel by viewModels(factoryProducer = BannerViewModelProvider)

    /**
     * Created on first use and kept for the fragment's whole life, so the same view object is
     * reused when the fragment's view is rebuilt. The ratio 23/5.0f evaluates to 4.6.
     */
    private val homeBannerView: HomeBannerView by lazy {
        HomeBannerView(requireContext()).apply {
            ratio = 23/5.0f
            setData(emptyList())
        }
    }

    /**
     * Finds its target through requireView(), so it must first be touched while the fragment has a
     * view; setupAffectionRank does this from onViewCreated. The final false is passed straight to
     * AnimatedImagePlayer.
     */
    private val affectionRankPlayer: AnimatedImagePlayer by lazy {
        val affectionRankView: SafetySimpleDraweeView = requireView().findViewById(R.id.affection_rank)
        return@lazy AnimatedImagePlayer(affectionRankView,
                UriUtil.getUriForResourceId(R.mipmap.gif_affection_rank_entrance).toString(), false)
    }

    /**
     * Stores one boolean per user under contactedShowKey; applyRedDot hides the dot only when this
     * flag is true and the count is zero or less.
     */
    internal val redDotPrefs = PrefStore("contactRedDot")
    private lateinit var mFansRedDot: View
    private var timerSubscription:Subscription? = null
    /**
     * Counts interval ticks that passed without a family refresh. It is reset after each refresh
     * and in onResume, and once it reaches 3 a refresh runs even while the fragment is not
     * resumed.
     */
    private var pollCount = 0
    private var pageSelected = false
    /**
     * Null when the fragment has no context at first access; the adapter's addHeaderView then
     * returns -1 and adds nothing.
     */
    private val familyEntranceView: FamilyEntranceView? by lazy {
        context?.let { FamilyEntranceView(it) }
    }

    /**
     * Keyed by pager position, 0 for messages and 1 for intimacy, and filled by
     * MessagePagerAdapter.instantiateItem. Lookups cast with as?, so a page that is missing or of
     * another type yields null.
     */
    internal val tabPages = HashMap<Int, TabPage>()

    /**
     * Passes true so long presses open the context menu; contactUs passes false and never shows
     * it.
     */
    internal val conversationAdapter = ConversationAdapter(true)
    internal val contactUs = ConversationAdapter(false)

    /**
     * Decodes a string stored as shifted characters, rotated by [rotation] and optionally reversed.
     */
    private fun decodeBannerType(offset: Int, reverse: Boolean, length: Int, rotation: Int, chars: CharArray): String {
        // Each char is moved by offset minus 25 in code value, so an offset of 25 leaves it
        // unchanged. Only the first length entries of chars are read, so chars must hold at least
        // that many.
        var decoded = CharArray(length)
        for (index in 0 until length) {
            decoded[index] = (chars[index].code + offset - 25).toChar()
        }
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(decoded, 0, copy, 0, length)
            // Rotates left by rotation. For example, length 5 and rotation 2 turn [a,b,c,d,e] into
            // [c,d,e,a,b]. A rotation larger than length makes tail negative, and arraycopy
            // throws.
            val tail = length - rotation
            System.arraycopy(copy, 0, decoded, tail, rotation)
            System.arraycopy(copy, rotation, decoded, 0, tail)
        }
        // Reversal runs after the rotation, so the two steps are not interchangeable.
        if (reverse) {
            val reversed = CharArray(length)
            for (index in 0 until length) {
                reversed[index] = decoded[length - index - 1]
            }
            decoded = reversed
        }
        return String(decoded)
    }

    /**
     * Each pager page builds its view once through create and returns it through requirePageView;
     * calling requirePageView before create throws IllegalStateException.
     */
    abstract inner class TabPage {
        private var pageView: View? = null

        fun create(viewGroup: ViewGroup) {
            pageView = createView(viewGroup)
        }

        fun requirePageView(): View = pageView
                ?: throw IllegalStateException("view is null, plz invoke create")

        abstract fun createView(viewGroup: ViewGroup): View

        abstract fun autoRefresh()
    }

    /**
     * Called from MessageListPage.createView, so it runs every time page 0's view is built. It
     * requests banner data, routes ImCenter's conversation stream through
     * ConversationFragmentConnectSuccess, and starts the family poll. Both count observers use
     * viewLifecycleOwner, so they stop with the view.
     */
    private fun setupIntimacyObservers(refreshLayout: RefreshLayout, emptyView: SoulMatchListEmptyView){
        bannerViewModel.loadBannerData(7)

        ImCenter.observeConversations(ConversationFragmentInitConversation1(refreshLayout))
                .observe(viewLifecycleOwner, ConversationFragmentConnectSuccess(this, emptyView))

        startFamilyPolling()

        // Each delivered count overwrites the dot's state. A positive value from either source
        // shows it, and a later zero hides it again if the stored flag is true.
        homeViewModel.getFriendUnread().observe(viewLifecycleOwner) {
            applyRedDot(it)
        }
        UserRepository.Relation.getNewFansCount().observe(viewLifecycleOwner) {
            applyRedDot(it)
        }
    }

    /**
     * Replaces the layout's top padding with the status-bar height, so the content starts below
     * the status bar instead of under it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_message, container, false)
        view.setPadding(view.paddingLeft,
                view.getStatusBarHeight(),
                view.paddingRight,
                view.paddingBottom)
        return view
    }

    /**
     * Starting the player is the first access to the lazy affectionRankPlayer, which binds it to
     * this view's drawee.
     */
    private fun setupAffectionRank(view: View) {
        val affectionRankView: SafetySimpleDraweeView = view.findViewById(R.id.affection_rank)
        enableAccessibilityClick(affectionRankView)
        affectionRankView.setOnClickListener(ConversationFragmentOnServiceDisconnected(this))
        affectionRankPlayer.start()
    }

    /**
     * Runs from onViewCreated and again on every onResume, so the hint appears or disappears when
     * the notification setting changes. When hidden, the bar's click listener is cleared.
     */
    private fun setupNotificationHints(view: View) {
        if (!PushTracker.isNotificationEnabled()) {
            val notificationHints: LinearLayout = view.findViewById(R.id.notification_hints)
            notificationHints.visibility = View.VISIBLE
            enableAccessibilityClick(view.findViewById<LinearLayout>(R.id.notification_hints))
            view.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(HintDismissListener(this, view))
            enableAccessibilityClick(view.findViewById<ImageView>(R.id.notification_hints_hide))
            view.findViewById<ImageView>(R.id.notification_hints_hide).setOnClickListener(ConversationFragmentOnReceive(view))
        } else {
            val notificationHints: LinearLayout = view.findViewById(R.id.notification_hints)
            notificationHints.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
        }
    }

    /**
     * Assigns mFansRedDot, which is lateinit; every applyRedDot call needs this to have run first.
     */
    private fun setupMessageFriend(view: View) {
        enableAccessibilityClick(view.findViewById<ImageView>(R.id.message_friend))
        view.findViewById<ImageView>(R.id.message_friend).setOnClickListener(ContactedClickListener(this))
        mFansRedDot = view.findViewById(R.id.message_friend_reddot)
    }

    /**
     * The key and the red-dot view are set before setupTabs, because the pager's page 0 and
     * onResume both lead to applyRedDot, which reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContactedShowKey()
        setupMessageFriend(view)
        observeBanners()
        setupTabs(view)
        setupNotificationHints(view)
        setupAffectionRank(view)
    }

    /**
     * While WhitePackageConfig is enabled, banner results are dropped and the view keeps the empty
     * list set at creation.
     */
    private fun observeBanners() {
        bannerViewModel.bannerData.observe(viewLifecycleOwner) { list ->
            if (!WhitePackageConfig.isEnabled()) {
                updateBanners(list)
            }
        }
    }

    /**
     * Runs on Dispatchers.Default within the fragment's lifecycleScope, so the job is cancelled
     * when the fragment is destroyed. The coroutine's own scope is handed to
     * RefreshIntimacyListJob.
     */
    private fun refreshIntimacyList(refreshLayout: RefreshLayout, emptyView: SoulMatchListEmptyView) {
        lifecycleScope.launch(Dispatchers.Default) {
            RefreshIntimacyListJob(this@ConversationFragment, refreshLayout, emptyView)(this)
        }
    }

    /**
     * Null until the pager has built page 0.
     */
    internal fun getMessageRecycler(): RecyclerView? = (tabPages[0] as? MessageListPage)?.messageRecyclerView()

    internal fun findIntimacyRecycler(): RecyclerView? = (tabPages[1] as? IntimacyPage)?.intimacyRecyclerView()

    /**
     * The first tick fires after 5 seconds. While resumed, a user in a family refreshes on every
     * tick. While not resumed, pollCount goes 1, 2, 3 and the fourth tick refreshes, so one
     * refresh happens every 20 seconds. With no family, pollCount keeps rising and nothing is
     * refreshed.
     */
    private fun startFamilyPolling() {
        timerSubscription = Observable.interval(5000,TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(ConversationCleanupAction)
                .observeOn(Schedulers.computation())
                .doOnNext {
                    // Is -1 when there is no current user, which fails the greater-than-minus-one
                    // test below.
                    val myFamilyId = UserRepository.getInstance()
                            .currentUser()?.myFamilyId ?: -1
                    if (myFamilyId > -1 && (isServiceConnected() || isPollExpired())) {
                        refreshFamilyMessageId()
                        pollCount = 0
                    } else {
                        pollCount++
                    }
                }
                .subscribe(DefaultSubscriber("update family error."))
    }

    /**
     * True only while the fragment is at least RESUMED; it reads the lifecycle state, not any
     * connection.
     */
    private fun isServiceConnected(): Boolean {
        return lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    private fun isPollExpired() : Boolean {
        return pollCount >= 3
    }

    /**
     * Page 0: the conversation list with banner and family headers, pull-to-refresh through
     * bindRefresh, and the observers started in createView.
     */
    inner class MessageListPage : TabPage(){
        private lateinit var refreshLayout: SmartRefreshLayout
        private lateinit var recyclerView: RecyclerView
        private lateinit var emptyView: SoulMatchListEmptyView

        /**
         * Both pages inflate the same include_message_tab layout and differ only in texts, adapter
         * and refresh action.
         */
        override fun createView(viewGroup: ViewGroup): ViewGroup {
            val rootView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.include_message_tab, viewGroup, false) as ViewGroup
            refreshLayout = rootView.findViewById(R.id.messageSmartRefreshLayout)
            recyclerView = rootView.findViewById(R.id.messageRecyclerView)
            emptyView = rootView.findViewById(R.id.messageEmptyView)
            emptyView.setTitle(ResUtils.getString(R.string.home_message_list_empty_title))
            emptyView.setSubTitle(ResUtils.getString(R.string.home_message_list_empty_sub_title))
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(layout: RefreshLayout) {
                    bindRefresh(recyclerView, refreshLayout)
                }
            })
            recyclerView.layoutManager = LinearLayoutManager(viewGroup.context)
            recyclerView.adapter = conversationAdapter
            // The adapter keeps its header views when the fragment's view is made again, so they
            // are set up and added with the first view only.
            if (homeBannerView.parent == null) {
                conversationAdapter.addHeaderView(homeBannerView)

                // Passing index 1 places the family entrance below the banner, which sits at index
                // 0 of the header layout.
                if (!WhitePackageConfig.isEnabled()) {
                    familyEntranceView?.init()
                    conversationAdapter.addHeaderView(familyEntranceView, 1)
                }
            }
            // Observers are attached again for each new page view, tied to the current
            // viewLifecycleOwner.
            setupIntimacyObservers(refreshLayout, emptyView)
            return rootView
        }

        fun messageRecyclerView() = recyclerView

        /**
         * Starts the layout's refresh, which reaches bindRefresh through the listener set in
         * createView. The guard skips pages whose createView has not run.
         */
        override fun autoRefresh() {
            if (::refreshLayout.isInitialized) {
                refreshLayout.autoRefresh()
            }
        }

    }

    inner class IntimacyPage :TabPage() {
        private lateinit var emptyView: SoulMatchListEmptyView
        private lateinit var recyclerView: RecyclerView
        private lateinit var refreshLayout: SmartRefreshLayout

        /**
         * Has no observers; its list changes only through refreshIntimacyList, on pull-to-refresh
         * or when the tab is selected.
         */
        override fun createView(viewGroup: ViewGroup): ViewGroup {
            val rootView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.include_message_tab, viewGroup, false) as ViewGroup
            refreshLayout = rootView.findViewById(R.id.messageSmartRefreshLayout)
            recyclerView = rootView.findViewById(R.id.messageRecyclerView)
            emptyView = rootView.findViewById(R.id.messageEmptyView)
            emptyView.setTitle("亲密度>4℃的亲密关系会在这展示哦～")
            emptyView.setSubTitle("快去和心仪的TA聊聊吧")
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(layout: RefreshLayout) {
                    refreshIntimacyList(refreshLayout, emptyView)
                }
            })
            recyclerView.layoutManager = LinearLayoutManager(viewGroup.context)
            recyclerView.adapter = contactUs

            return rootView
        }

        override fun autoRefresh() {
            if (::refreshLayout.isInitialized) {
                refreshLayout.autoRefresh()
            }
        }

        /**
         * Reloads the list directly, without the pull animation, and does nothing before
         * createView has run.
         */
        fun refresh() {
            if (::refreshLayout.isInitialized) {
                refreshIntimacyList(refreshLayout, emptyView)
            }
        }

        fun intimacyRecyclerView(): RecyclerView = recyclerView
    }

    /**
     * The status passed to the callback is ignored. The view check drops callbacks that arrive
     * after the view is destroyed. The banner reload is issued right away, without waiting for the
     * status reply.
     */
    private fun bindRefresh(recyclerView: RecyclerView, refreshLayout: RefreshLayout) {
        ImCenter.requestStatus { _: StrategyStatus ->
            if (view != null) {
                refreshLayout.finishRefresh(0)
                val itemCount = conversationAdapter.itemCount
                AppLog.debug(formatLogMessage("scroll before refresh: " + itemCount + ", "
                        + recyclerView.scrollState))
                if (itemCount > 0) {
                    recyclerView.scrollToPosition(0)
                }
            }
        }
        bannerViewModel.loadBannerData(7)
    }

    /**
     * A null or empty list collapses the banner to a height of 1 pixel instead of removing it from
     * the header layout. setData still receives the list either way.
     */
    private fun updateBanners(list: List<BannerContent>?) {
        if (list.isNullOrEmpty()) {
            homeBannerView.layoutParams.height = 1
            homeBannerView.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        } else {
            // The banner's type is a hidden string over an empty table: decoded where banners are
            // shown, it throws there (see the README).
            val originLength = PointF.length(0.0f, 0.0f)
            homeBannerView.type = decodeBannerType(136 - (ViewConfiguration.getTouchSlop() shr 8),
                    !URLUtil.isAssetUrl("file:///android_asset/"),
                    4 - (if (originLength > 0.0f) 1 else if (originLength == 0.0f) 0 else -1),
                    3 - (Process.myTid() shr 22), charArrayOf()).intern()
            // Full width, with the height computed by the banner view itself for the non-empty
            // case.
            homeBannerView.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            homeBannerView.layoutParams.height =  homeBannerView.getReallyHeight()
        }
        homeBannerView.setData(list)
    }

    /**
     * instantiateItem returns the page's view itself, so isViewFromObject just compares the two
     * objects.
     */
    private inner class MessagePagerAdapter : BasePagerAdapter() {
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Every call builds a new page and replaces the map entry, so tabPages always holds the
         * latest instance. Any position other than 1 builds the message page under key 0.
         */
        override fun instantiateItem(container: ViewGroup, i: Int): Any {
            val tabPage: TabPage
            val item = when (i) {
                1 -> {
                    tabPage = IntimacyPage()
                    tabPages[i] = tabPage
                    tabPage.create(container)
                    tabPage.requirePageView()
                }
                else -> {
                    tabPage = MessageListPage()
                    tabPages[0] = tabPage
                    tabPage.create(container)
                    tabPage.requirePageView()
                }
            }
            container.addView(item)
            return item
        }
    }

    /**
     * The adapter is set before setViewPager because SmartTabLayout builds its tab strip from the
     * pager's adapter.
     */
    private fun setupTabs(view: View) {
        view.findViewById<SmartTabLayout>(R.id.messageTabLayout).setCustomTabView(TabViewCreator)
        view.findViewById<SmartTabLayout>(R.id.messageTabLayout).setOnTabClickListener(ConversationFragmentNotify(view))
        view.findViewById<SmartTabLayout>(R.id.messageTabLayout).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each selection of the intimacy tab sends a tracking event and reloads that list;
            // selecting page 0 does nothing here.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    ConversationIntimacyTrack().send()
                    (tabPages[1] as? IntimacyPage)?.refresh()
                }
            }

        })
        view.findViewById<SafeViewPager>(R.id.messageViewPager).adapter = MessagePagerAdapter()
        view.findViewById<SmartTabLayout>(R.id.messageTabLayout).setViewPager(view.findViewById<SafeViewPager>(R.id.messageViewPager))

    }

    /**
     * Requests the IM status only when the conversation list is non-empty. pollCount restarts, so
     * the paused-state counting starts over. applyRedDot(0) shows the dot unless the stored flag
     * is true.
     */
    override fun onResume() {
        super.onResume()
        if (view != null) {
            setupNotificationHints(requireView())
            if (conversationAdapter.itemCount > 0) {
                ImCenter.requestStatus(ConversationFragmentOnResume1)
            }
            pollCount = 0
            applyRedDot(0)
        }
    }

    override fun onDestroyView() {
        // The old list lets go of the adapter's header layout, so the next view's list can show it.
        getMessageRecycler()?.adapter = null
        super.onDestroyView()
    }

    /**
     * Polling is stopped here rather than in onDestroyView, so it keeps running while the fragment
     * exists without a view.
     */
    override fun onDestroy() {
        timerSubscription?.unsubscribe()

        super.onDestroy()
    }

    /**
     * A count of 3 always shows the dot. A count of 0 shows it only when the stored flag is false
     * or absent.
     */
    private fun applyRedDot(i: Int) {
        if (i <= 0) {
            mFansRedDot.visibility = if (redDotPrefs.get(contactedShowKey, false)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            mFansRedDot.visibility = View.VISIBLE
        }
    }

    /**
     * Throws if the fragment has no view, since requireView is used. Refreshes whichever tab is
     * current, and does nothing if that page has not been built.
     */
    override fun onFirstAction() {
        pageSelected = true
        val messageViewPager = requireView().findViewById<SafeViewPager>(R.id.messageViewPager)
        val currentItem = messageViewPager.currentItem
        when (currentItem) {
            0 -> {
                pageSelected = true
                tabPages[0]?.autoRefresh()
            }
            1 -> {
                tabPages[1]?.autoRefresh()
            }
        }
    }

    /**
     * Returns early without a view. An empty conversation list also triggers onFirstAction. The
     * family check runs last, after the strangers report.
     */
    override fun onSecondAction() {
        if (view == null) {
            return
        }
        HomeConversationClickTrack().send()
        launchRequestForFragment(SysAwardApi::class.java, { getSysAward() }, onError = ConversationFragmentOnPresent2)
        if (conversationAdapter.itemCount <= 0) {
            onFirstAction()
        }
        ImComponent.reportStrangers()
        checkSelfFamily()
    }

    private fun checkSelfFamily() {
        launchRequestForFragment(ChatGroupFamilyService::class.java, { apiChatGroupCheck() }, ConversationFragmentCheckSelfFamily2,
                onError = ConversationFragmentCheckSelfFamily3)
    }


    /**
     * Starts the banner's loop when toggled on and stops it when toggled off.
     */
    override fun onToggled(z: Boolean) {
        super.onToggled(z)
        if (z) {
            homeBannerView.startLoop2()
        } else {
            homeBannerView.stopLoop2()
        }
    }

    /**
     * Optional headers live inside one vertical LinearLayout, which is treated as a single item at
     * position 0. Conversation rows come from ListDiffer's currentList.
     */
    internal inner class ConversationAdapter(private val canLongClick: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        internal val differ = ListDiffer<ConversationEntity>(this, ConversationItemDiffCallback())
        private var headerLayout: LinearLayout? = null
        /**
         * A negative value, so it cannot collide with the contact_type values that getItemViewType
         * parses from the data.
         */
        private val headerViewType = -1
        private val initialType = 1
        internal val stickLabel = ResUtils.getString(R.string.message_stick)
        internal val cancelStickLabel = ResUtils.getString(R.string.message_cancel_stick)
        internal val deleteLabel = ResUtils.getString(R.string.message_delete)
        internal val deleteAllLabel = ResUtils.getString(R.string.message_delete_all)
        internal val readAllLabel = ResUtils.getString(R.string.message_all_change_to_read)


        fun listDiffer() = differ

        fun addHeaderView(header: View): Int {
            return addHeaderView(header, -1)
        }

        /**
         * The header layout is created lazily with its first header. Out-of-range indexes are
         * clamped to the end: with one child, both 5 and -1 become 1. Only the first child
         * triggers notifyItemInserted(0), because later headers join the existing item. Returns
         * the index used, or -1 for a null header.
         */
        fun addHeaderView(header: View?, index: Int): Int {
            var index = index
            if (header == null) {
                return -1
            }
            if (null == headerLayout) {
                headerLayout = LinearLayout(header.context)
                headerLayout!!.orientation = LinearLayout.VERTICAL
                headerLayout?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = 1 }
            }
            val childCount = headerLayout?.childCount ?: 0
            index = if (index < 0 || index > childCount) {
                childCount
            } else index
            headerLayout?.addView(header, index)
            if (headerLayout?.childCount == 1) {
                notifyItemInserted(0)
            }
            return index
        }

        /**
         * currentList, which backs getItemCount and binding, is taken from the differ after this
         * call.
         */
        fun submitList(list: List<ConversationEntity>) {
            AppLog.debug(formatLogMessage("list=${list.size}"))
            differ.submitList(list)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as BaseItemHolder, position)
        }

        /**
         * Position 0 becomes the header only once a header layout exists. Otherwise contact_type
         * is read from the entity's raw JSON: a missing value gives "1", and a non-numeric value
         * such as "abc" falls back to initialType.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0 && null != headerLayout) {
                return headerViewType
            }
            val d = differ.currentList[position]
            try {
                return (extractJsonValue(d.rawString, "contact_type") ?: "1").toInt()
            } catch (e: NumberFormatException) {
                return initialType
            }
        }

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        /**
         * Binds again on every attach, and bindHolder skips views that are not attached, so the
         * row data is loaded at attach time.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            bindHolderData(holder as BaseItemHolder)
        }

        /**
         * The header layout is cast only for headerViewType, which getItemViewType returns only
         * when that layout is non-null.
         */
        fun createHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
            return if (viewType == ConversationContactType.FAMILY.value) { // 家族
                FamilyItemHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_chat_list_family, parent, false))
            } else if (viewType == headerViewType) {
                HeaderHolder(headerLayout as View)
            } else {
                ConversationItemHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_chat_list, parent, false), ConversationLongClickAction(this))
            }
        }

        internal val outerFragment get() = this@ConversationFragment

        /**
         * Official contacts get no stick entry, so the menu has three items instead of four. The
         * items list is handed to the listener so it can match the chosen label.
         */
        fun openContextMenu(bean: ConversationBean, position: Int) {
            if (!canLongClick) {
                return
            }
            val items = ArrayList<CharSequence>()

            if (!bean.contactUser.isOfficial()) {
                items.add(if (bean.stick == 1) cancelStickLabel else stickLabel)
            }

            items.add(deleteLabel)
            items.add(deleteAllLabel)
            items.add(readAllLabel)

            // 长按事件
            IkBottomSheetDialog.MenuTitleBuilder(requireActivity())
                    .setItems(items, ConversationMenuListener(this, items, bean, position))
                    .setNegativeButton(resources.getString(R.string.cancel), null)
                    .create().show()
        }

        fun bindHolder(holder: BaseItemHolder, position: Int) {
            val itemView = holder.itemView
            if (!itemView.isAttachedToWindow) {
                return
            }
            bindHolderData(holder)
        }

        /**
         * Skips holders whose adapterPosition is negative or past the end of the list.
         * HeaderHolder matches neither branch and receives no data.
         */
        fun bindHolderData(holder: BaseItemHolder) {
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) {
                return
            }
            if (holder is FamilyItemHolder) {
                val entity = differ.currentList[holder.adapterPosition]
                holder.bindEntity(entity)
            } else if (holder is ConversationItemHolder) {
                val entity = differ.currentList[holder.adapterPosition]
                holder.bindConversation(entity)
            }
        }

    }

    abstract class BaseItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Click and long-click listeners are attached once in init, and the holder's bound state lives
     * in conversationBean and lastDisplayText.
     */
    inner class ConversationItemHolder (itemView: View,longClickListener: (ConversationBean?, Int) -> Unit)

        : BaseItemHolder (itemView) {

        internal val itemBinding = ConversationItemViews(itemView)
        var conversationBean: ConversationBean? = null
        internal var lastDisplayText = ""
        internal val fragment get() = this@ConversationFragment
        private var position = 0

        init {
            itemView.setOnLongClickListener(ItemLongClickListener(this,longClickListener))
            enableAccessibilityClick(itemView)
            itemView.setOnClickListener(ItemClickListener(this,itemView))
        }

        /**
         * The binding work runs on Dispatchers.Default in the fragment's lifecycleScope and is
         * done by ConversationBindCoroutine.
         */
        fun bindConversation(conversationEntity: ConversationEntity) {
            lifecycleScope.launch(Dispatchers.Default) {
                ConversationBindCoroutine(this@ConversationItemHolder, conversationEntity)()
            }

        }

    }

    inner class FamilyItemHolder(itemView: View)
        : BaseItemHolder(itemView) {
        /**
         * Runs loadConversation off the main thread in the fragment's lifecycleScope.
         */
        fun bindEntity(conversationEntity: ConversationEntity) {
            lifecycleScope.launch(Dispatchers.Default) {
                loadConversation(this@FamilyItemHolder, conversationEntity)
            }
        }


    }

    /**
     * Wraps the adapter's shared header layout; it has no data to bind.
     */
    inner class HeaderHolder(itemView: View) : BaseItemHolder(itemView)

}
