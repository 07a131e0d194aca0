/*
 * Shows a pull-to-refresh, pageable list of nearby recommended users, and only does so while
 * location permission is granted. On view creation it sets up the list and refresh layout, starts
 * the loading animation and calls onRefresh. onRefresh either shows a permission error or calls
 * loadData(true). loadData runs only while isLoadPending is true and clears it, loads cached rows
 * on IO when the list is empty, then fetches a token and hands a NearbyLoadCallback the fragment,
 * gender and refresh flag. Results come back through onDataArrival, which ends the refresh
 * gesture, updates DiscoverAdapter and switches the error view. Visible rows are reported when
 * scrolling settles and after cache-flagged deliveries.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.formatLogMessage

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.NetMobSecComponent
import com.galleza.soulmatch.DiscoverPage
import com.galleza.soulmatch.PreferenceHelper
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.PermissionHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.SceneReporter
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.UserInfoFormatter
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.removeSpecialChars
import com.galleza.soulmatch.tease
import com.galleza.soulmatch.setUserNameColor
import com.galleza.soulmatch.viewmodel.DiscoverViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_discover_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Objects

class DiscoverNearByFragment : BaseFragment(), DiscoverPage {
    /**
     * Supplies discoverGender, which is passed to both the cache load and the network load.
     */
    private val viewModel: DiscoverViewModel by viewModels()
    /**
     * Set after the first cache-flagged delivery, and used to decide whether that delivery
     * schedules a delayed visibility report.
     */
    private var hasDataLoaded = false
    /**
     * loadData clears this, so later calls return early until it is set back to true.
     */
    internal var isLoadPending = true
    /**
     * Remembers a missing permission, so that onResume can refresh once the user has granted it,
     * for example after the settings screen opened by the permission error's retry button.
     */
    private var hasLocationPermission = true
    internal var discoverCache: PreferenceHelper = PreferenceHelper("discoverNearByCache")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discover_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()
        initRefreshLayout()
        showLoading()
        // Goes through onRefresh rather than loadData, so the permission check runs before the
        // first load.
        this.onRefresh(discoverRefreshLayout)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only on the change from denied to granted, so ordinary resumes do not reload
        // the list.
        if (!hasLocationPermission && PermissionHelper.hasLocationPermissions()) {
            hasLocationPermission = true
            this.onRefresh(discoverRefreshLayout)
        }
    }


    /**
     * Does nothing when the view is gone, because the synthetic view lookups need a view.
     */
    private fun initRefreshLayout() = view?.run {
        discoverRefreshLayout.setOnRefreshListener(::onRefresh)
        discoverRefreshLayout.setOnLoadMoreListener(::onLoadMore)
    }

    /**
     * Lazy and shared, so that reportDiscoverItemShow reads visible positions from the same
     * manager the list uses.
     */
    private val layoutManager by lazy { SafeLinearLayoutManager(activity) }
    internal val adapter by lazy { DiscoverAdapter() }

    private fun initRecyclerView() = view?.run {
        discoverRecyclerView.layoutManager = layoutManager
        discoverRecyclerView.adapter = adapter
        // Reports visible rows each time scrolling comes to rest.
        discoverRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        this@DiscoverNearByFragment.reportDiscoverItemShow()
                    }
                }
            }
        })
    }


    /**
     * The animation and visibility change only apply when the loading view is an ImageView.
     */
    private fun showLoading() = view?.run {
        (discoverLoadingView as? ImageView)?.let {
            val anim = it.drawable as? AnimationDrawable
            anim?.start()
            discoverLoadingView?.visibility = View.VISIBLE
        }
    }

    private fun hideLoading() = view?.run {
        (discoverLoadingView as? ImageView)?.let {
            // Skips the work when the loading view is already hidden or not on screen.
            if (!it.isShown) return@let
            val anim = it.drawable as? AnimationDrawable
            anim?.stop()
            discoverLoadingView?.visibility = View.INVISIBLE
        }
    }

    override fun onPageShown() {
        if (isDetached) return
        // Loads only into an empty list with permission granted, and as a non-refresh load, so the
        // refresh scene mark is not set.
        if (view != null && adapter.itemCount <= 0 && PermissionHelper.hasLocationPermissions()) {
            loadData(false)
        }
    }

    override fun refresh() {
        // autoRefresh fires the refresh listener set in initRefreshLayout, which ends in
        // onRefresh.
        discoverRefreshLayout?.autoRefresh()
    }

    private fun showPermissionError() {
        // Existing rows stay on screen instead of being covered by the error.
        if (adapter.itemCount > 0) return
        discoverError.visibility = View.VISIBLE
        hideLoading()
        discoverError.setErrorTitle(resources.getString(R.string.home_location_error1))
        discoverError.setErrorMessage(resources.getString(R.string.home_location_error2))
        discoverError.setRetryButton(resources.getString(R.string.home_location_retry)) {
            PermissionHelper.openAppSettings(requireActivity())
        }
        // Both gestures stay off until onDataArrival delivers a non-empty list and turns them back
        // on.
        discoverRefreshLayout.setEnableRefresh(false)
        discoverRefreshLayout.setEnableLoadMore(false)
    }

    private fun showNetWorkError() {
        // Without permission, the permission error takes priority over this one.
        if (!hasLocationPermission) return
        discoverError.visibility = View.VISIBLE
        discoverError.setErrorTitle("暂时没有符合条件的人")
        discoverError.setErrorMessage("可以再刷新试试看哦～")
        discoverError.setRetryButton("刷新") {
            this@DiscoverNearByFragment.onRefresh(discoverRefreshLayout)
        }
        discoverRefreshLayout.setEnableRefresh(false)
        discoverRefreshLayout.setEnableLoadMore(false)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        if (!PermissionHelper.hasLocationPermissions()) {
            hasLocationPermission = false
            // Clears the adapter as a cache delivery. updateItems empties the list and returns
            // true, and showNetWorkError returns early because hasLocationPermission is false. The
            // permission error then shows, since itemCount is 0.
            onDataArrival(emptyList(), true)
            showPermissionError()
        } else {
            hasLocationPermission = true
            loadData(true)
        }
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false)
    }


    private fun loadData(isRefresh: Boolean) {
        if (view == null) return
        if (isDetached) return
        // Only one load runs at a time. A load-more during a refresh returns here.
        if (!isLoadPending) return
        isLoadPending = false
        val gender = viewModel.discoverGender

        // Cached rows are only fetched when the list is empty. The coroutine is tied to the
        // fragment's lifecycle.
        if (adapter.itemCount  <= 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                loadCache(gender)
            }
        }

        if (isRefresh) {
            // Only full refreshes mark the scene as shown.
            SceneReporter.markShown("discNear", true)
        }

        AppLog.debug(formatLogMessage("nearby from net:gender = $gender"))
        // The callback carries isRefresh and gender, so the response can be matched to the kind of
        // load that started it.
        NetMobSecComponent.fetchToken().subscribe(NearbyLoadCallback(this@DiscoverNearByFragment, gender, isRefresh))
    }

    /**
     * isNoMore defaults to true, so callers that leave it out get no footer row.
     */
    fun onDataArrival(items: List<UserRecommendBean>, isCache: Boolean, isNoMore: Boolean = true) {
        hideLoading()

        // Only one gesture is finished. finishLoadMore(0) ends it with no delay.
        if (discoverRefreshLayout.isRefreshing) {
            discoverRefreshLayout.finishRefresh()
        } else if (discoverRefreshLayout.isLoading) {
            discoverRefreshLayout.finishLoadMore(0)
        }
        // A non-empty list equal element by element to the current rows is ignored. This return
        // also skips re-enabling the gestures.
        if (items.isNotEmpty() && Objects.equals(items, adapter.items)) {
            return
        }

        val oldCount = adapter.itemCount
        // Returns true when the adapter ends up with no entries at all.
        val isEmpty = adapter.updateItems(items, isCache, isNoMore)

        if (isCache) {
            discoverRecyclerView.scrollToPosition(0)
            // Waits 300 ms so the list can lay out before the report. For example, a second cache
            // delivery into an empty list after hasDataLoaded is set schedules no report.
            if (oldCount > 0 || !hasDataLoaded) {
                discoverRecyclerView.postDelayed(this@DiscoverNearByFragment::reportDiscoverItemShow, 300)
            }
            hasDataLoaded = true
        }

        if (isEmpty) {
            showNetWorkError()
        } else {
            discoverRefreshLayout.setEnableRefresh(true)
            discoverRefreshLayout.setEnableLoadMore(true)
            discoverError.visibility = View.INVISIBLE
        }
    }

    private fun reportDiscoverItemShow() {
        // Also called from postDelayed, so the fragment or its views may be gone by the time it
        // runs.
        if (!isAdded) return
        if (discoverRefreshLayout == null || discoverRecyclerView == null) return
        if (discoverRefreshLayout.isLoading || adapter.itemCount  <= 0) return

        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        AppLog.debug("DiscoverNearByFragment.reportDiscoverItemShow():$start, $end")
        // Either position is negative when no row is visible.
        if (start < 0 || end < 0) return

        // The last visible position is inclusive and subList's end is exclusive, hence end + 1,
        // capped at itemCount. For example, with positions 2 to 5 visible and 20 items, the range
        // is subList(2, 6), which is four rows. toList copies the view, so the IO coroutine never
        // reads the live list the main thread keeps changing.
        val items = adapter.subList(start, Math.min(end + 1, adapter.itemCount)).toList()
        if (items.isEmpty()) return

        // The report runs on IO in GlobalScope, so it is not cancelled with the fragment. start
        // lets the worker map copied rows back to adapter positions.
        GlobalScope.launch(Dispatchers.IO) {
            reportDiscoverItemShowWork(this, items, start)
        }
    }

    /**
     * The tab title shown for this page.
     */
    override fun getTitle() = "附近"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inner, so the click listeners and the tease action can reach the fragment. userId, token and
     * expr are copied from the bound bean for them.
     */
    inner class DiscoverViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: FramedAvatarViewOpt
        val nameView: TextView
        private val signatureView: TextView
        private val ageView: TextView
        private val teaseLayout: LinearLayout
        private val teaseIcon: ImageView
        private val teaseText: TextView
        private val medalView: MedalView
        private val distanceView: TextView
        /**
         * Holds keyed LiveData for this row view, so a rebind can drop observers left by the
         * previous user.
         */
        private val liveDataHolder: LiveDataLifecycleHolder = LiveDataLifecycleHolder(itemView)

        var userId = 0
        var token = ""
        var expr = ""

        init {
            avatar = itemView.findViewById(R.id.discoverListAvatar)
            nameView = itemView.findViewById(R.id.discoverListName)
            signatureView = itemView.findViewById(R.id.discoverListSignature)
            ageView = itemView.findViewById(R.id.discoverListAge)
            teaseLayout = itemView.findViewById(R.id.discoverListTease)
            teaseIcon = itemView.findViewById(R.id.discoverListTeaseIcon)
            teaseText = itemView.findViewById(R.id.discoverListTeaseText)
            medalView = itemView.findViewById(R.id.discoverListMedal)
            distanceView = itemView.findViewById(R.id.discoverListDistance)
            enableAccessibilityClick(itemView)
            itemView.setOnClickListener(ItemClickListener(this, itemView))
        }

        private fun setTease(bean: UserRecommendBean) {
            // A user already greeted gets the chat button. The relation observer is removed
            // because its only job is to flip this state.
            if (bean.hasGreet == 1) {
                teaseIcon.setImageResource(R.mipmap.tease_icon_im)
                teaseText.text = "私聊"
                teaseLayout.setBackgroundResource(R.drawable.chat_switch_button)
                enableAccessibilityClick(teaseLayout)
                teaseLayout.setOnClickListener(ItemChatClickListener(this, bean))
                liveDataHolder.removeLiveData("relations")

            } else {
                teaseIcon.setImageResource(R.mipmap.tease_icon_package)
                teaseText.text = "搭讪"
                teaseLayout.setBackgroundResource(R.drawable.tease_switch_button)
                // Not yet greeted: the layout becomes a tease action for this user's id.
                teaseLayout.tease(bean.id, action = UserClickHandler(this, bean))
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(user: UserRecommendBean) {
            // Cleared first, so callbacks registered for a recycled row's old user cannot
            // overwrite this one.
            liveDataHolder.clearAll()
            this.userId = user.id
            this.token = user.token
            this.expr = user.expr
            avatar.setAvatar(user.portrait, user.gender)
            avatar.setFrame(user.dyFrame, user.stFrame)
            nameView.text = user.nick.removeSpecialChars()
            nameView.setUserNameColor(user.isVip_2)
            // Gives the name less width when a medal or VIP mark also needs room on the line.
            nameView.maxEms = if ((user.authentication == 1 || user.isVip_2)) 6 else 8
            medalView.setMedalWithOutVip(user.official == 1, user.authentication == 1, user.isVip_2, user.medalUrl.isNotEmpty(), user.medalUrl)

            // A non-blank moment wins; otherwise the description is shown.
            signatureView.text = user.moment.takeIf { !it.isNullOrBlank() } ?: user.description

            distanceView.text = "${user.distance}km"
            setTease(user)

            if (user.hasGreet == 0) {
                // When the relation for this same user reports a changed greet value, the bean is
                // changed in place and the button is redrawn. The targetId check ignores updates
                // for other users.
                val radioList = UserRepository.getInstance().observeRelation(user.id, liveDataHolder) { wrapper ->
                    wrapper?.apply {
                        if (relation.targetId == user.id && relation.greet != user.hasGreet) {
                            user.hasGreet = relation.greet
                            setTease(user)
                        }
                    }
                }
                liveDataHolder.putLiveData("relations", radioList)
            }

            // Prefilled details are used as they are. Otherwise the user is fetched once, and a
            // blank rawString leaves the row unchanged.
            if (user.details.isNotBlank()) {
                ageView.text = user.details
            } else {
                val userWrapper = UserRepository.getInstance(user.id).observeUserOnce(liveDataHolder) { wrapper ->
                    if (wrapper != null) {
                        val rawString = wrapper.user.rawString
                        if (rawString != null) {
                            if (rawString.isBlank()) return@observeUserOnce
                            ageView?.text = UserInfoFormatter.format(wrapper.user)
                            nameView.setUserNameColor(wrapper.user.isVip)
                            medalView.setWithoutMedal(wrapper.user.official == 1, wrapper.user.authentication, wrapper.user.isVip, user.medalUrl.isNotEmpty())
                        }
                    }
                }
                this.liveDataHolder.putLiveData("user", userWrapper)
            }
        }
    }

    /**
     * Holds the footer row that updateItems appends when more pages exist.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): FooterViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.footer_discover_list, parent, false)
                return FooterViewHolder(itemView)
            }
        }
    }

    inner class DiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = arrayListOf<UserRecommendBean>()
        override fun getItemCount() = items.size

        // Entries without a positive id are the footer placeholder.
        override fun getItemViewType(position: Int): Int {
            return if (items[position].id > 0) 0 else -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // -1 marks the footer, matching getItemViewType.
            return if (viewType != -1) {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_discover_list, parent, false)
                DiscoverViewHolder(itemView)
            } else {
                FooterViewHolder.create(parent)
            }
        }

        /**
         * Rows are bound here, when they attach to the window, from the current items. The
         * position check skips holders whose position is invalid or past the end of the list.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            if (holder is DiscoverViewHolder) {
                holder.bind(items[holder.adapterPosition])
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Rebinds only rows already on screen. The others bind when they attach.
            if (!holder.itemView.isAttachedToWindow) return
            onViewAttachedToWindow(holder)
        }

        /**
         * Example: 10 rows plus a footer (11 entries) and a next page of 10 with isNoMore false.
         * The footer is removed and notifyItemRemoved(10) is called. Adding 10 rows and a new
         * footer gives 21 entries, and notifyItemRangeInserted(10, 11) is called. A cache delivery
         * replaces everything and redraws the whole list.
         */
        fun updateItems(items: List<UserRecommendBean>, isCache: Boolean, isNoMore: Boolean): Boolean {
            var itemCount = this.items.size
            if (isCache) {
                this.items.clear()
            } else if (itemCount > 0 && this.items[itemCount - 1].id <= 0) {
                // The previous page's footer entry gives way to the new rows.
                this.items.removeAt(--itemCount)
                notifyItemRemoved(itemCount)
            }
            this.items.addAll(items)
            var newCount = items.size
            if (!isNoMore) {
                newCount++
                this.items.add(UserRecommendBean.getEmpty())
            }

            if (isCache) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(itemCount, newCount)
            }
            // A list holding only the footer still counts as non-empty.
            return this.items.size <= 0
        }

        /**
         * Returns a view of the live list, or an empty list for an invalid or empty range, so
         * callers copy it before using it off the main thread.
         */
        fun subList(start: Int, end: Int): List<UserRecommendBean> {
            return if (start < 0 || end > itemCount || start >= end)
                emptyList()
            else
                items.subList(start, end)
        }
    }

    companion object
}
