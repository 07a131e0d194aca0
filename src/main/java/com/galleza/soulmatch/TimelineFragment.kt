/*
 * Shows a two-page timeline of recommended and followed posts: a ViewPager with a custom tab
 * strip, where each page is a SmartRefreshLayout around a RecyclerView backed by its own
 * TimelineAdapter. Pulling to refresh asks TimelineViewModel for a first page. Its posts LiveData
 * feeds adapter.setPosts, and each row bind can fire loadMoreCallback to append further pages.
 * When a page's list stops scrolling, the posts on screen are collected and reported from a
 * coroutine. The fragment registers with EventBus in onViewCreated and releases EventBus, the
 * notice loaders and its view-id cache in onDestroyView.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.bean.TimelineFamilyBean
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.track.PostBasic
import com.galleza.soulmatch.track.PostPresentTrack
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.timeline.TimelineRefreshEvent
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.HomeBannerView
import com.galleza.soulmatch.view.NoScrollGridView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.galleza.soulmatch.viewmodel.TimelineViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.base.ui.view.heartpraise.StrokeTextView
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.common.widget.view.ExpandableTextView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 动态 Fragment
 */
class TimelineFragment : BaseFragment(), HomeTabPage {
    /**
     * tabTitles is indexed by pager position, so its two entries match the fixed page count of
     * TabAdapter.
     */
    companion object {
        val tabTitles = arrayOf("推荐", "关注")
        /**
         * Passed unchanged to BannerViewModel.loadBannerData in observeBanners.
         */
        private const val BANNER_TYPE = 6
    }

    /**
     * Lazily built map from view id to the view found under the fragment's root. onDestroyView
     * empties it so a new view hierarchy is never served views from the old one.
     */
    private var views: HashMap<Int, View?>? = null

    /**
     * Stays false until onTabShown first runs. It gates the one-off initial report and all
     * scroll-idle reporting.
     */
    private var firstLoadDone = false

    /**
     * Pager index of the selected page, set in onPageSelected. It chooses the scene code in
     * presentTrack and the page that refreshPage and onTabShown act on.
     */
    private var currentTab = 0

    /**
     * Dismissed with state loss allowed when the view is destroyed, so a dialog still open then
     * does not outlive the view.
     */
    var pickDialog: MediaPickDialog? = null

    /** The long connection's notices of new comments, likes and followed posts. */
    private var noticeReceivers: List<AbstractEventLoader> = emptyList()

    /**
     * Scoped to this fragment; NewInstanceFactory builds it through its no-argument constructor.
     */
    private val viewModel: TimelineViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Scoped to the activity and shared with it. This fragment reads the unread post counts and
     * the followed-post flag from it.
     */
    private val parentViewModel: HomeViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }

    private val bannerViewModel: BannerViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Created with the fragment, but its page views are built lazily on first access of tabLayout.
     */
    private val tabAdapter: TabAdapter = TabAdapter()

    /**
     * Only this adapter gets the banner header (see setupTabs), so recommended posts start at
     * adapter position 1 once a page is set.
     */
    private val _recommendAdapter by lazy { TimelineAdapter() }

    private val _followAdapter by lazy { TimelineAdapter() }

    /**
     * Uses requireContext, so it must first be touched while the fragment is attached; setupTabs
     * does this from onViewCreated.
     */
    private val bannerView by lazy { HomeBannerView(requireContext()) }

    // Reports the posts that are currently visible in the given list
    private fun presentTrack(swipeRefreshLayout: SmartRefreshLayout?, recyclerView: RecyclerView?) {
        // Views may already be gone once the fragment is detached, so nothing is reported then.
        if (!isAdded) return
        if (swipeRefreshLayout == null || recyclerView == null) return
        // While a refresh is running the rows on screen are about to be replaced, so they are not
        // reported.
        if (swipeRefreshLayout.isRefreshing) return
        val childCount = recyclerView.childCount
        if (childCount <= 0) return
        val array = ArrayList<PresentItem>()
        // Walks the laid-out children of the list. Only post rows are collected; header and footer
        // holders are skipped.
        for (i in 0 until childCount) {
            val itemView = recyclerView.getChildAt(i)
            if (itemView != null) {
                val holder = recyclerView.getChildViewHolder(itemView)
                if (holder is TimelineAdapter.PostViewHolder) {
                    val post = holder.bean
                    // Includes the header entry on the recommended page, so the first post there
                    // reports position 1.
                    val adapterPosition = holder.adapterPosition
                    val uid = post.post.uid
                    val postId = post.post.postId
                    // A missing token or expr is sent as an empty string rather than null.
                    val token = post.token ?: ""
                    val expr = post.expr ?: ""
                    array += PresentItem(adapterPosition, uid, postId, token, expr)
                }
            }
        }
        AppLog.debug(formatLogMessage("presentTrack:size=" + array.size))
        if (array.isEmpty()) {
            return
        }
        // The scene comes from the selected tab and not from the list passed in. Callers therefore
        // only pass the selected page's views.
        val sceneCode = if (currentTab == 0) "dynaRecommend" else "dynaFollow"
        // Launched in GlobalScope, so the report is not cancelled when the fragment's view goes
        // away.
        GlobalScope.presentTrack(sceneCode, array)
    }

    // Reports the presented items on IO; failures are ignored
    private fun CoroutineScope.presentTrack(scene: String, list: List<PresentItem>) {
        // Runs on the IO dispatcher so that building and sending the report stay off the main
        // thread.
        launch(Dispatchers.IO) {
            // Any exception from building, reporting or sending drops the whole batch.
            try {
                val track = PostPresentTrack(scene)
                for (item in list) {
                    // PostBasic takes the uid as a string.
                    track.list.add(PostBasic(item.postId, item.uid.toString()))

                    // Only the "dynaRecommend" scene also reports each item as shown, one call
                    // per item, before the batch is sent.
                    if (scene == "dynaRecommend") {
                        val peerJson = PeerJsonBuilder.buildPeerJson(item.uid)
                        SceneBehaviorReporter.reportShow("momentsRec", item.postId, item.position, peerJson, item.token, item.expr)
                    }
                }
                // One send for the whole batch, after every item has been added.
                track.send()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Subscribes before asking for data, so the loaded list reaches the observer. Binding to
     * viewLifecycleOwner stops delivery once the view is destroyed.
     */
    private fun observeBanners() {
        bannerViewModel.bannerData.observe(viewLifecycleOwner, Observer { bannerList ->
            if (!WhitePackageConfig.isEnabled()) {
                applyBanners(bannerList)
            }
        })
        // The timeline's banners (a guessed type: the tree names none); none keeps the header at
        // one pixel.
        bannerViewModel.loadBannerData(BANNER_TYPE)
    }

    /**
     * Inflated without attaching to the container; the fragment manager adds the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_timeline, container, false)
    }

    /**
     * Undoes what onViewCreated and bindNotify set up: the view cache is emptied, each notice
     * loader goes to ConnectionHelper.removeLoader, and the EventBus registration ends.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pickDialog?.dismissAllowingStateLoss()
        clearViewCache()
        noticeReceivers.forEach { ConnectionHelper.removeLoader(it) }
        EventBus.getDefault().unregister(this)
    }

    /** A post was published (TimelinePostDialog) or a match made: the shown list loads again. */
    fun onEventMainThread(event: TimelineRefreshEvent) = refreshPage()

    /**
     * Wires the notification icon and the unread badges, then loads the counts once and keeps the
     * notice receivers that reload them.
     */
    private fun bindNotify() {
        val target = findViewById(R.id.timelineNotify) as ImageView
        target.addClickEffect()
        target.setOnClickListener {
            startActivity(Intent(activity, TimelineNotifyActivity::class.java))
        }
        // Only a non-null true change is acted on. The counts themselves are read from the view
        // model's fields, not from the emitted value.
        parentViewModel.postUnreadChange.observe(viewLifecycleOwner, Observer<Boolean> { changed ->
            if (changed == null) return@Observer
            if (!changed) return@Observer
            val postUnNum = parentViewModel.postUnreadNum
            // A count of 0 or less hides the badge but keeps its space. Counts above 99 are
            // capped: 150 shows "99+", and 42 shows "42".
            if (postUnNum <= 0) {
                (findViewById(R.id.timelineNotifyNum) as TextView).visibility = View.INVISIBLE
            } else {
                (findViewById(R.id.timelineNotifyNum) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.timelineNotifyNum) as TextView).text =
                    if (postUnNum > 99) "99+" else postUnNum.toString()
            }
            val followUn = parentViewModel.postFollow
            // Tab index 1 is the followed page. Its red point follows parentViewModel.postFollow.
            val tab = (findViewById(R.id.timelineTabLayout) as SmartTabLayout).getTabAt(1) as TimelineTabItem
            tab.setRedPointVisible(followUn)
        })
        // Loads the counts once now. After that, each notice from either receiver calls
        // loadPostUnread again.
        parentViewModel.loadPostUnread()
        // Kept in a field so that onDestroyView can pass each receiver to
        // ConnectionHelper.removeLoader.
        noticeReceivers = listOf(
            TimelinePostUpdateReceiver { parentViewModel.loadPostUnread() },
            FollowPostHandler { parentViewModel.loadPostUnread() }
        )
    }

    /**
     * The add button's click is handled by MediaPickClickListener, which is handed this fragment.
     */
    private fun bindAdd() {
        val target = findViewById(R.id.timelineAdd) as ImageView
        target.addClickEffect()
        // The listener receives the fragment rather than a context, so it can act for this page.
        target.setOnClickListener(MediaPickClickListener(this))
    }

    /**
     * Order matters: the status-bar spacer is sized first, banners are observed, tabs and header
     * are built, the buttons are bound, and the fragment registers with EventBus last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findViewById(R.id.statusBarSpace) as Space).layoutParams =
            LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(view.context))
        // The banner observer is attached here, but LiveData only delivers once the view lifecycle
        // is started, which is after setupTabs has put bannerView into the header.
        observeBanners()
        setupTabs()
        bindNotify()
        bindAdd()
        EventBus.getDefault().register(this)
    }

    /**
     * Builds the tab strip and pager. The custom tab factory, click and page listeners are
     * installed before setViewPager links the strip to the pager, and the banner header is added
     * to the recommended adapter last.
     */
    private fun setupTabs() {
        (findViewById(R.id.timelineTabLayout) as SmartTabLayout).setCustomTabView { container, position, _ ->
            TimelineTabItem(container.context).apply {
                // position indexes tabTitles, so the strip expects exactly the two pages
                // TabAdapter reports.
                setText(tabTitles[position])
            }
        }
        (findViewById(R.id.timelineTabLayout) as SmartTabLayout).setOnTabClickListener { position ->
            (findViewById(R.id.timelineViewPager) as SafeViewPager).currentItem = position
        }
        (findViewById(R.id.timelineTabLayout) as SmartTabLayout).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Records the new tab first, because presentTrack and refreshPage read currentTab. The
            // page is then loaded only if it has no items yet.
            override fun onPageSelected(position: Int) {
                currentTab = position
                refreshTab(position)
            }
        })
        (findViewById(R.id.timelineViewPager) as SafeViewPager).adapter = tabAdapter
        (findViewById(R.id.timelineTabLayout) as SmartTabLayout).setViewPager(findViewById(R.id.timelineViewPager) as SafeViewPager)
        // The first addHeader call creates the adapter's header layout. From then on, setPosts
        // puts a placeholder entry at position 0 for it.
        _recommendAdapter.addHeader(bannerView)
    }

    /**
     * Needs bannerView to have layout params already. It gets them when setupTabs adds it to the
     * header LinearLayout. A width of -1 is MATCH_PARENT.
     */
    private fun applyBanners(bannerList: List<BannerContent>?) {
        if (bannerList.isNullOrEmpty()) {
            bannerView.layoutParams.height = 1
            bannerView.layoutParams.width = -1
        } else {
            bannerView.layoutParams.width = -1
            // reallyHeight is the height the banner view reports for itself; it is used only when
            // there is something to show.
            bannerView.layoutParams.height = bannerView.reallyHeight
        }
        // setData is called with the list even when it is null or empty.
        bannerView.setData(bannerList)
    }

    /**
     * Only on the first showing are the selected page's visible posts reported. The call also
     * forces the lazy tabLayout and recyclerViews arrays, which attaches the adapters to their
     * lists. The page then loads if empty, and ImComponent.reportStandby runs on every call.
     */
    override fun onTabShown() {
        if (!firstLoadDone) presentTrack(
            tabAdapter.refresh(currentTab),
            tabAdapter.recyclerViews[currentTab]
        )
        firstLoadDone = true
        refreshTab(currentTab)
        ImComponent.reportStandby()
    }

    /**
     * The banner's auto-scroll only runs while this tab is visible.
     */
    override fun onVisibleChanged(visible: Boolean) {
        // The interface's default implementation is named explicitly because the supertype call
        // must say which parent is meant.
        super<HomeTabPage>.onVisibleChanged(visible)
        if (visible) {
            bannerView.startLoop2()
        } else {
            bannerView.stopLoop2()
        }
    }

    /**
     * Forces a pull-to-refresh of the selected page whatever it holds. refreshTab, by contrast,
     * only loads a page that is empty.
     */
    override fun refreshPage() {
        tabAdapter.refresh(currentTab).autoRefresh()
    }

    /**
     * itemCount counts data entries, so the header placeholder and the footer entry also count as
     * items here.
     */
    private fun refreshTab(position: Int) {
        if (tabAdapter.adapters[position].itemCount <= 0) {
            tabAdapter.refresh(position).autoRefresh()
        }
    }

    /**
     * Two fixed pages whose views are built once and kept in tabLayout. instantiateItem only adds
     * the prebuilt view to the pager.
     */
    inner class TabAdapter : PagerAdapter() {
        override fun getCount() = 2

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, any: Any) = view === any

        /**
         * Touching any element builds both pages, in index order, through createTabView.
         */
        val tabLayout: Array<ViewGroup> by lazy { Array(count) { createTabView(it) } }

        /**
         * First access looks both lists up inside tabLayout and attaches their adapters and layout
         * managers.
         */
        val recyclerViews: Array<RecyclerView> by lazy { Array(count) { recyclerViewOf(it) } }

        // 0: recommended posts, 1: followed posts
        val adapters: Array<TimelineAdapter> by lazy { arrayOf(_recommendAdapter, _followAdapter) }

        /**
         * Adds the same prebuilt view each time the pager asks for this position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): ViewGroup {
            val target: ViewGroup = tabLayout[position]
            container.addView(target)
            return target
        }

        /**
         * Builds one page and wires it: the refresh listener for that page, its posts observer,
         * pagination, the error retry, back-to-top and scroll-stop reporting. It is inflated
         * without a parent, hence the lint suppression.
         */
        @SuppressLint("InflateParams")
        private fun createTabView(position: Int): ViewGroup {
            val tabView: ViewGroup = LayoutInflater.from(requireContext()).inflate(R.layout.include_timeline_tab, null) as ViewGroup
            val refreshLayout: SmartRefreshLayout = tabView.findViewById(R.id.timelineSmartRefreshLayout)
            val recyclerView: RecyclerView = tabView.findViewById(R.id.timelineRecyclerView)
            val errorView: ErrorView = tabView.findViewById(R.id.timelineErrorView)
            val emptyView: SoulMatchListEmptyView = tabView.findViewById(R.id.timelineEmptyView)
            val backToTop: View = tabView.findViewById(R.id.timelineBackToTop)
            // For the recommended page, success hides the error view and failure shows it. The
            // follow page below also toggles the empty view from the success flag.
            if (position == 0) {
                refreshLayout.setOnRefreshListener { layout ->
                    viewModel.refresh(position, {
                        layout.finishRefresh()
                        errorView.visibility = View.GONE
                    }, {
                        layout.finishRefresh()
                        errorView.visibility = View.VISIBLE
                    })
                }
            } else if (position == 1) {
                refreshLayout.setOnRefreshListener { layout ->
                    viewModel.refresh(position, { empty ->
                        layout.finishRefresh()
                        errorView.visibility = View.GONE
                        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
                    }, {
                        layout.finishRefresh()
                        errorView.visibility = View.VISIBLE
                    })
                }
            }
            // Each emission replaces the adapter's content through setPosts; null emissions are
            // ignored.
            viewModel.posts[position].observe(viewLifecycleOwner, Observer { list ->
                if (list != null) adapters[position].setPosts(list)
            })
            // The next page is asked for as the list nears its end: more recommendations, or the
            // followed posts older than the last page, with the footer once there are no more.
            adapters[position].loadMoreCallback = {
                if (position == 0) {
                    // Each new recommended page is appended as it arrives.
                    viewModel.loadRecommendData { adapters[0].addPosts(it) }
                } else {
                    // nextFollowVersion is the cursor for the next page of followed posts. A
                    // result with null data appends nothing.
                    viewModel.loadFollowData(viewModel.nextFollowVersion) { result ->
                        val page = result.data ?: return@loadFollowData
                        adapters[1].addPosts(page.list)
                        // The end-of-list footer is added only when the server reports no more
                        // pages and the list is not empty. addFooter itself refuses a second
                        // footer.
                        if (!page.hasMore() && adapters[1].data.isNotEmpty()) adapters[1].addFooter()
                    }
                }
            }
            // Retry starts the pull-to-refresh animation, which calls the refresh listener set
            // above.
            val retry = errorView.findViewById(R.id.errorRetry) as TextView
            retry.addClickEffect()
            retry.setOnClickListener {
                refreshLayout.autoRefresh()
            }
            backToTop.addClickEffect()
            // Jumps without animation, then hides the button until the list is scrolled down
            // again.
            backToTop.setOnClickListener {
                recyclerView.scrollToPosition(0)
                backToTop.visibility = View.GONE
            }
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Reports only once scrolling stops, after the first showing, and only for the
                    // selected page. A hidden page is therefore never reported under the wrong
                    // scene code.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && firstLoadDone && currentTab == position) {
                        presentTrack(refreshLayout, recyclerView)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The button appears once the list has scrolled at least one page height. With
                    // a page 1600 px tall, it shows from an offset of 1600 px and hides again
                    // below it.
                    backToTop.visibility =
                        if (recyclerView.computeVerticalScrollOffset() >= tabView.measuredHeight) View.VISIBLE else View.GONE
                }
            })
            return tabView
        }

        /**
         * Returns the refresh layout of the given page; calling it builds both pages if they do
         * not exist yet.
         */
        fun refresh(position: Int): SmartRefreshLayout =
            tabLayout[position].findViewById(R.id.timelineSmartRefreshLayout)

        /**
         * Uses the layout manager owned by the page's adapter. A layout manager can only serve one
         * RecyclerView, and each adapter has exactly one list.
         */
        private fun recyclerViewOf(position: Int): RecyclerView {
            val view = tabLayout[position].findViewById<RecyclerView>(R.id.timelineRecyclerView)
            view.adapter = adapters[position]
            view.layoutManager = (view.adapter as TimelineAdapter).layoutManager
            return view
        }
    }

    /**
     * Snapshot of one visible post for reporting. position is the adapter position, header entry
     * included.
     */
    class PresentItem(
        val position: Int,
        val uid: Int,
        val postId: String,
        val token: String,
        val expr: String
    )

    /**
     * The data list may hold a header placeholder at 0 (when a header exists), then the posts,
     * then an optional footer entry whose postId is "footer". Rows are filled in
     * onViewAttachedToWindow rather than in onBindViewHolder alone.
     */
    inner class TimelineAdapter : RecyclerView.Adapter<TimelineAdapter.BaseHolder>() {
        /**
         * Vertical container holding every header view. While non-null, position 0 is treated as
         * the header row.
         */
        private var headerLayout: LinearLayout? = null

        /**
         * Set by createTabView and called from BaseHolder.bindPost when a bound row nears the end
         * of data.
         */
        var loadMoreCallback: (() -> Unit)? = null

        /**
         * Built with the fragment's context when the adapter is first created in setupTabs.
         */
        val layoutManager: RecyclerView.LayoutManager =
            SafeLinearLayoutManager(this@TimelineFragment.context, RecyclerView.VERTICAL, false)

        /**
         * Position of the last row that fired loadMoreCallback. Re-binding that same row does not
         * fire it again; setPosts resets it.
         */
        var focusedPosition = RecyclerView.NO_POSITION

        val data = ArrayList<TimelinePost>()

        // View types: -1 footer, -2 header, 0 post
        override fun getItemViewType(position: Int): Int {
            // The footer marker is checked before the header test, so a footer entry is typed as
            // footer even at position 0.
            return if (data[position].post.postId == "footer") -1
            else if (headerLayout != null && position == 0) -2
            else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
            return when (viewType) {
                -2 -> {
                    // Every header holder wraps the one shared headerLayout.
                    HeaderViewHolder(headerLayout!!)
                }
                -1 -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_timeline_follow_footer, parent, false)
                    FooterViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_timeline_falls, parent, false)
                    PostViewHolder(view)
                }
            }
        }

        /**
         * A view not yet attached is skipped here; onViewAttachedToWindow binds it when it
         * attaches. Header rows never go through binding.
         */
        override fun onBindViewHolder(holder: BaseHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) return
            if (getItemViewType(position) != -2) onViewAttachedToWindow(holder)
        }

        override fun getItemCount(): Int = data.size

        /**
         * Rows are rebound on every attach. Positions below 0 (being removed) or past the data end
         * are ignored. Footer holders still run the base bindPost, which stores the bean and may
         * trigger loading more.
         */
        override fun onViewAttachedToWindow(holder: BaseHolder) {
            AppLog.debug(formatLogMessage("onViewAttachedToWindow():$holder"))
            when {
                holder.adapterPosition < 0 -> return
                holder.adapterPosition >= itemCount -> return
                holder is HeaderViewHolder -> return
                else -> holder.bindPost(data[holder.adapterPosition])
            }
        }

        inner class HeaderViewHolder(headerView: View) : BaseHolder(headerView)

        /**
         * Binds one post row. Its repository subscriptions are stored in holderLifecycle under the
         * keys "user", "relations" and "family", and are cleared at the start of each bind.
         */
        inner class PostViewHolder(itemView: View) : BaseHolder(itemView) {
            /**
             * The uid of the bound post. The relation observer compares against it to drop updates
             * about other users.
             */
            private var userId = 0

            private var timelineData: LiveData<UserTimelineEntity>? = null

            private val avatarView: FramedAvatarViewOpt = itemView.findViewById(R.id.timelineAvatar)
            private val nameView: TextView = itemView.findViewById(R.id.timelineName)
            private val contentView: ExpandableTextView = itemView.findViewById(R.id.timelineContent)
            private val medalView: MedalView = itemView.findViewById(R.id.timelineMedal)
            private val genderAgeLayout: LinearLayout = itemView.findViewById(R.id.timelineGenderAndAge)
            private val genderView: ImageView = itemView.findViewById(R.id.timelineGender)
            private val ageView: TextView = itemView.findViewById(R.id.timelineAge)
            private val familyGroup: ConstraintLayout = itemView.findViewById(R.id.timelineFamily)
            private val familyLevelView: ImageView = itemView.findViewById(R.id.timelineFamilyLevel)
            /**
             * Styled once when the holder is created: a font loaded from the app's assets, plus a
             * stroke colour and width.
             */
            private val familyLevelNumView: StrokeTextView = itemView.findViewById<StrokeTextView>(R.id.timelineFamilyLevelNum).also {
                it.setTypeface(
                    Typeface.createFromAsset(
                        it.context.assets,
                        "fonts/DIN Alternate Bold.ttf"
                    )
                )
                it.setBorderColor(Color.parseColor("#8A00B2"))
                it.setBorderSize(3.5f)
            }
            private val familyNameView: TextView = itemView.findViewById(R.id.timelineFamilyName)
            private val infoView: TextView = itemView.findViewById(R.id.timelineInfo)
            private val likeView: TextView = itemView.findViewById(R.id.timelineLike)
            private val likeAnimView: SafetySimpleDraweeView = itemView.findViewById(R.id.timelineLikeAnim)
            private val commentView: TextView = itemView.findViewById(R.id.timelineComment)
            private val teaseView: LinearLayout = itemView.findViewById(R.id.timelineTease)
            private val teaseIconView: ImageView = itemView.findViewById(R.id.timelineTeaseIcon)
            private val teaseTextView: TextView = itemView.findViewById(R.id.timelineTeaseText)
            private val singleView: SafetySimpleDraweeView = itemView.findViewById(R.id.timelineSingle)
            private val videoTagView: ImageView = itemView.findViewById(R.id.timelineVideoTag)
            private val multipleView: NoScrollGridView = itemView.findViewById(R.id.timelineMultiple)
            private val userMedalView: SafetySimpleDraweeView = itemView.findViewById(R.id.user_medal)

            /**
             * Passed as the lifecycle owner to the repository observers and used to hold their
             * LiveData by key; clearAll runs before every rebind.
             */
            private val holderLifecycle = LiveDataLifecycleHolder(itemView)

            /**
             * Set once per holder. The listeners read bean and presenter when clicked, so they
             * follow whichever post is bound at that time.
             */
            init {
                itemView.addClickEffect()
                itemView.setOnClickListener {
                    presenter.toDetail(bean)
                }
                avatarView.addClickEffect()
                avatarView.setOnClickListener {
                    presenter.onAvatarClick()
                }
            }

            /**
             * Created on first use, from a click or a tease, with this holder.
             */
            val presenter: TimelinePostPresenter by lazy { TimelinePostPresenter(this) }

            /**
             * A greet value of 1 shows the private-chat button, which opens chat. Any other value
             * shows the greeting button. A successful greeting sets bean.greed to 1 and rebinds as
             * chat, so the row switches without reloading.
             */
            private fun bindTeaseIm(greet: Int) {
                if (greet == 1) {
                    teaseIconView.setImageResource(R.mipmap.tease_icon_im)
                    teaseTextView.text = "私聊"
                    teaseView.setBackgroundResource(R.drawable.chat_switch_button)
                    teaseView.addClickEffect()
                    teaseView.setOnClickListener {
                        presenter.toChat(bean)
                    }
                } else {
                    teaseIconView.setImageResource(R.mipmap.tease_icon_package)
                    teaseTextView.text = "搭讪"
                    teaseView.setBackgroundResource(R.drawable.tease_switch_button)
                    teaseView.tease(userId) { _, _ ->
                        bean.greed = 1
                        bindTeaseIm(1)
                    }
                }
            }

            /**
             * super.bindPost runs first, so bean is set and the load-more check happens. Old
             * subscriptions are then cleared before text, media, info line, like, comment, user
             * and family are filled in and new subscriptions made.
             */
            @SuppressLint("SetTextI18n")
            override fun bindPost(bean: TimelinePost) {
                super.bindPost(bean)
                timelineData = null
                holderLifecycle.clearAll()
                val info = bean.post
                userId = info.uid
                // Blank or whitespace-only text hides the content view entirely.
                if (info.content.text.isNotBlank()) {
                    contentView.visibility = View.VISIBLE
                    contentView.setExpandableText(info.content.text)
                    contentView.addClickEffect()
                    contentView.setOnClickListener {
                        presenter.toDetail(this.bean)
                    }
                } else {
                    contentView.visibility = View.GONE
                }
                // A video, or a post with zero or one image, uses the single view with the cover
                // URL. Two or more images use the grid.
                val isSingle = (info.isVideo) || info.getImageList().size <= 1
                if (isSingle) {
                    singleView.setImageURI(info.getCoverUrl())
                    singleView.addClickEffect()
                    singleView.setOnClickListener {
                        // A tap on a video toggles playback; a tap on a single image opens the
                        // detail page.
                        if (info.isVideo) presenter.switchPlayVideo(info, bean)
                        else presenter.toDetail(bean)
                    }
                } else {
                    // Pads the URL list with blanks up to a multiple of three. For example, 4
                    // images become 6 cells, and the 2 blank cells show white and open nothing.
                    val dataList = info.getImageList().toMutableList()
                    val photoSize = dataList.size
                    while (dataList.size % 3 != 0) dataList.add("")
                    val horizontalSpace = multipleView.requestedHorizontalSpacing
                    val verticalSpace = multipleView.verticalSpacing
                    // Cell side is a third of the screen width minus two column gaps and 30dp.
                    // For example, a 1080 screen, 10 spacing and 30dp = 90 give (1080 - 20 - 90)
                    // / 3 = 323.
                    val ivSize = (ScreenUtils.getScreenWidth(itemView.context) - horizontalSpace * 2 - 30.dpToPxInt) / 3
                    // The click callback only opens detail for real photos: indices at or beyond
                    // photoSize are padding.
                    multipleView.adapter = MultiImageAdapter(dataList, ivSize) { position ->
                        if (position < photoSize) presenter.toDetail(bean)
                    }
                    // Ceiling of cells divided by three. With 6 cells, a cell side of 323 and
                    // vertical spacing of 10, this gives 2 rows and a height of 2 × 323 + 10 =
                    // 656.
                    val rows = (dataList.size + 3 - 1) / 3
                    multipleView.layoutParams.height = ivSize * rows + verticalSpace * (rows - 1)
                }
                singleView.visibility = if (isSingle) View.VISIBLE else View.GONE
                videoTagView.visibility = if (isSingle && info.isVideo) View.VISIBLE else View.GONE
                multipleView.visibility = if (isSingle) View.GONE else View.VISIBLE
                // The info line is the timestamp with a publish suffix, then " · " and the
                // formatted visit count when above 0, then " · " and the city when not blank.
                val time = info.getTimestamp()
                val info2 = StringBuilder(time + "发布")
                if (info.visitCount > 0) info2.append(" · 浏览了" + formatCount(info.visitCount) + "次")
                if (info.city.isNotBlank()) info2.append(" · ${info.city}")
                infoView.text = info2.toString()
                bindLike(info)
                likeView.addClickEffect()
                // Shows the like animation view and rebinds with checked set, which hides the
                // static icon, before presenter.like(bean) handles the like.
                likeView.setOnClickListener {
                    likeAnimView.visibility = View.VISIBLE
                    bindLike(info, true)
                    presenter.like(bean)
                }
                bindComment(info)
                val userInfo = bean.user
                // Medal, avatar, name, age and gender are only set when the post carries a user.
                if (userInfo != null) {
                    medalView.setUser(userInfo)
                    bindUser(userInfo)
                    // A null or empty medal URL hides the medal image; otherwise it is loaded with
                    // the default cache choice.
                    if (userInfo.medalUrl.isNullOrEmpty()) {
                        userMedalView.visibility = View.GONE
                    } else {
                        userMedalView.loadImage(userInfo.medalUrl, ImageRequest.CacheChoice.DEFAULT)
                        userMedalView.visibility = View.VISIBLE
                    }
                }
                // The family badge starts hidden. It is shown only when the post's family has an
                // id above 0, a non-blank name and a level above 0.
                familyGroup.visibility = View.GONE
                if (!bean.hideFamily) {
                    val tlFamily: TimelineFamilyBean? = bean.family
                    val finalFamily = tlFamily?.takeIf { it.id > 0 && !it.name.isNullOrBlank() && it.level > 0 }
                    finalFamily?.let { family ->
                        familyGroup.visibility = View.VISIBLE
                        familyLevelNumView.text = family.level.toString()
                        familyNameView.text = family.name.ellipsizeWith()
                        familyGroup.addClickEffect()
                        familyGroup.setOnClickListener {
                            FamilyDetailActivity.Builder(itemView.context).start(family.id)
                        }
                    }
                }
                // Every user-model update for userId replaces the medal and bean.user. When
                // families are allowed and the user has a family id above 0, it also starts a
                // family subscription through bindFamily.
                holderLifecycle.putLiveData(
                    "user",
                    UserRepository.getInstance(userId).observeUserModel(
                        holderLifecycle,
                        Observer<UserModelWrapper> { wrapper ->
                            if (wrapper != null) {
                                val user = with(AppHelpers) { wrapper.user.toModel() }
                                medalView.setUser(user)
                                bean.user = user
                                if (!bean.hideFamily) {
                                    val targetFamilyId = wrapper.user.myFamilyId
                                    if (targetFamilyId > 0) {
                                        bindFamily(targetFamilyId)
                                    }
                                }
                            }
                        })
                )
                // The row first binds from bean.greed. Relation updates are watched only while
                // greed is 0, that is, while the chat button is not yet shown.
                bindTeaseIm(bean.greed)
                if (bean.greed == 0) {
                    val relationData = UserRepository.getInstance().observeRelation(
                        userId,
                        holderLifecycle,
                        Observer<UserRelationWrapper> { wrapper ->
                            if (wrapper != null) {
                                val relation = wrapper.relation
                                // Updates are ignored unless they are about this row's user and
                                // carry a greet value different from the one shown.
                                if (relation.targetId != userId) return@Observer
                                if (relation.greet == bean.greed) return@Observer
                                bean.greed = relation.greet
                                bindTeaseIm(relation.greet)
                            }
                        })
                    holderLifecycle.putLiveData("relations", relationData)
                }
            }

            /**
             * Puts the comment icon as an image span over a single space, followed by the count
             * when above 0 or a placeholder word otherwise.
             */
            private fun bindComment(bean: TimelinePostBean) {
                val comment = SpannableStringBuilder()
                comment.append(
                    " ",
                    CenterImageSpan(itemView.context, R.mipmap.icon_timeline_comment),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                comment.append(" " + if (bean.commentCount > 0) "${bean.commentCount}" else "评论")
                commentView.text = comment
            }

            /**
             * The name is stripped of special characters and cut to 12 characters. The age comes
             * from the birth date when it has at least 10 characters, otherwise "18" is shown.
             * Gender 1 uses the male style; any other value uses the female style.
             */
            private fun bindUser(userModel: UserModel) {
                avatarView.setAvatar(userModel.portrait, userModel.gender)
                avatarView.setFrame(userModel.dyFrameUrl ?: "", userModel.stFrameUrl ?: "")
                nameView.text = userModel.nick.removeSpecialChars().ellipsizeWith(12)
                nameView.setUserNameColor(userModel.isVip == 1)
                val birth: String = userModel.birth
                ageView.text = if (birth.isNotBlank() && birth.length >= 10) {
                    birth.parseBirthday().calculateAge().toString()
                } else {
                    "18"
                }
                if (userModel.gender != 1) {
                    genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_female)
                    genderView.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                } else {
                    genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_male)
                    genderView.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                }
            }

            /**
             * Shows the badge only for a family with a non-blank name and fLevel above 0, and
             * hides it otherwise. Storing the LiveData under the key "family" gives each row one
             * family subscription.
             */
            private fun bindFamily(targetFamilyId: Int) {
                val familyData = FamilyRepository.getInstance().observeFamily(targetFamilyId, holderLifecycle,
                    Observer<FamilyModelWrapper> { wrapper ->
                        val family: FamilyModelEntity? = wrapper?.family
                            ?.takeIf { !it.name.isNullOrBlank() && it.fLevel > 0 }
                        if (family != null) {
                            familyGroup.visibility = View.VISIBLE
                            familyLevelNumView.text = family.fLevel.toString()
                            familyNameView.text = family.name.ellipsizeWith()
                            familyGroup.addClickEffect()
                            familyGroup.setOnClickListener {
                                FamilyDetailActivity.Builder(itemView.context).start(family.familyId())
                            }
                        } else {
                            familyGroup.visibility = View.GONE
                        }
                    })
                holderLifecycle.putLiveData("family", familyData)
            }

            /**
             * When checked, the animation view is shown and the static icon's alpha is 0, so only
             * the animation is visible. The icon is the selected one when likeStatus is 1. The
             * count, or a placeholder when it is 0, is padded with spaces on both sides.
             */
            fun bindLike(bean: TimelinePostBean, checked: Boolean = false) {
                likeAnimView.visibility = if (checked) View.VISIBLE else View.GONE
                val info = SpannableStringBuilder()
                val imageSpan: ImageSpan = CenterImageSpan(
                    itemView.context,
                    if (bean.likeStatus == 1) R.mipmap.icon_timeline_like_selected
                    else R.mipmap.icon_timeline_like_unselected
                )
                imageSpan.drawable.alpha = if (checked) 0 else 255
                info.append(
                    " ",
                    imageSpan,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                info.append(" " + (if (bean.likeCount > 0) "${bean.likeCount}" else "点赞") + " ")
                likeView.text = info
            }
        }

        inner class FooterViewHolder(footerView: View) : BaseHolder(footerView)

        /**
         * Base for all rows. bean is assigned in bindPost, so header rows, which are never bound,
         * never get one.
         */
        abstract inner class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var bean: TimelinePost

            open fun bindPost(bean: TimelinePost) {
                this.bean = bean
                // With fewer than 5 entries, binding any position other than the last trigger
                // loads more; for example, binding positions 0, 1 and 2 of 3 entries gives three
                // calls. Otherwise only the entry 5 from the end triggers: with 20 entries, that
                // is position 15. data.size includes the header and footer entries.
                if (focusedPosition != adapterPosition && (data.size < 5 || adapterPosition == data.size - 5)) {
                    focusedPosition = adapterPosition
                    loadMoreCallback?.invoke()
                }
            }
        }

        /**
         * Grid adapter for multi-image posts. Each cell is sized itemSize square when first
         * inflated, and recycled cells keep that size.
         */
        inner class MultiImageAdapter(
            private val list: List<String>,
            private val itemSize: Int,
            val call: (Int) -> Unit
        ) : BaseAdapter() {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_timeline_multiple, parent, false).also {
                        it.layoutParams.height = itemSize
                        it.layoutParams.width = itemSize
                    }
                val cover = view.findViewById<SafetySimpleDraweeView>(R.id.cover)
                val url = getItem(position)
                // Blank URLs are the padding cells; they show the white colour and still report
                // their index to call.
                if (url.isBlank()) {
                    cover.setImageResource(R.color.white)
                } else {
                    cover.setImageURI(url)
                }
                cover.addClickEffect()
                cover.setOnClickListener {
                    call(position)
                }
                return view
            }

            override fun getItem(position: Int): String = list[position]

            override fun getCount(): Int = list.size

            /**
             * Cells have no ids of their own, so the position is used.
             */
            override fun getItemId(position: Int): Long = position.toLong()
        }

        /**
         * Shows a new first page. The header row keeps an entry of its own at position 0.
         */
        fun setPosts(list: List<TimelinePost>) {
            data.clear()
            // A placeholder bean keeps position 0 for the header, so the first post starts at
            // position 1.
            if (headerLayout != null) data.add(TimelinePost(TimelinePostBean.create()))
            data.addAll(list)
            // Reset so the new first page can trigger loading more again.
            focusedPosition = RecyclerView.NO_POSITION
            notifyDataSetChanged()
        }

        /**
         * Adds a further page after the posts shown.
         */
        fun addPosts(list: List<TimelinePost>) {
            // New posts go after the current last entry, and only that range is announced as
            // inserted.
            val size = data.size
            data.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }

        /**
         * Callers only invoke this with non-empty data. The check on the last entry keeps the list
         * to one footer entry.
         */
        fun addFooter() {
            val size = data.size
            if (data[size - 1].post.postId == "footer") return
            data.add(
                TimelinePost(
                    TimelinePostBean.create().apply {
                        postId = "footer"
                    }
                )
            )
            notifyItemInserted(size)
        }

        /**
         * -1 is out of range, so the view is appended after the existing header views.
         */
        fun addHeader(headerView: View) = addHeaderAt(headerView, -1)

        /**
         * The header layout is created on the first call. The position is clamped: with 2 header
         * views, 5 or -1 both become 2. Insertion at 0 is announced only when the first view goes
         * in, and the index used is returned. A null view returns NO_POSITION.
         */
        fun addHeaderAt(headerView: View?, position: Int): Int {
            if (headerView == null) return RecyclerView.NO_POSITION
            if (headerLayout == null) {
                headerLayout = LinearLayout(headerView.context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            topMargin = 1
                        }
                }
            }
            val count = headerLayout!!.childCount
            val addPosition = if (position < 0 || position > count) count else position
            headerLayout!!.addView(headerView, addPosition)
            if (headerLayout!!.childCount == 1) notifyItemInserted(0)
            return addPosition
        }
    }

    /**
     * Tab view for the strip: a text label and a red point, with its own id-to-view cache.
     */
    class TimelineTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : ConstraintLayout(context, attrs, defStyleAttr) {
        private var views: HashMap<Int, View?>? = null

        /**
         * Used as the fixed width of the tab's layout params in init.
         */
        private var tabWidth: Int = 58.dpToPxInt

        private val tabTextView: TextView
        private val redPointView: ImageView

        init {
            // Each tab has a fixed width of 58dp and full height.
            layoutParams = LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                .apply {
                    marginEnd = 13.dpToPxInt
                    bottomMargin = 5.dpToPxInt
                }
            // Inflates the tab layout into this view before its children are looked up through the
            // cache.
            View.inflate(context, R.layout.item_standard_tab, this)
            tabTextView = findViewCached(R.id.timelineTabText) as TextView
            redPointView = findViewCached(R.id.timelineTabRedPoint) as ImageView
            // INVISIBLE keeps the red point's space, so the tab does not shift when it appears.
            redPointView.visibility = View.INVISIBLE
        }

        /**
         * Runs on drawable state changes such as selection. A selected tab uses the 100 colour at
         * 22sp; an unselected one uses the 72 colour at 18sp.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            var size = 18f
            if (isSelected) {
                tabTextView.setTextColor(resources.getColor(R.color.inke_color_100))
                size = 22f
            } else {
                tabTextView.setTextColor(resources.getColor(R.color.inke_color_72))
            }
            tabTextView.textSize = size
        }

        fun setText(text: String) {
            tabTextView.text = text
        }

        fun setRedPointVisible(visible: Boolean) {
            redPointView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Found views are cached by id. A lookup that finds nothing is not cached and is tried
         * again on the next call.
         */
        fun findViewCached(id: Int): View? {
            if (views == null) views = HashMap()
            return views!![id] ?: kotlin.run {
                findViewById<View>(id)?.also {
                    views!![id] = it
                }
            }
        }
    }

    /**
     * Returns null while the fragment has no view, and nothing is cached then. Callers cast the
     * result with as, so they need both the view and the id to exist.
     */
    fun findViewById(id: Int): View? {
        if (views == null) views = HashMap()
        return views!![id] ?: kotlin.run {
            val root = view ?: return null
            root.findViewById<View>(id)?.also {
                views!![id] = it
            }
        }
    }

    /**
     * Keeps the map but empties it, so the next lookups search the current view again.
     */
    fun clearViewCache() {
        views?.clear()
    }
}
