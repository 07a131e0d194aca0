/*
 * Shows a refreshable list of recommended users and reports which of them were seen and clicked. A
 * load first checks the `firstLoad` gate, may read a cache on the IO dispatcher, and then fetches
 * a token whose subscriber is a `ServiceConnectedCallback` holding this fragment. Results come
 * back through `onDataArrival`. That method fills `RecommendAdapter`, ends the refresh or
 * load-more state, switches the error view on or off, and schedules an exposure report of the
 * visible rows. Exposure is also reported each time scrolling goes idle. Each
 * `RecommendViewHolder` binds one bean, keeps it updated through LiveData registered on
 * `exposureHelper`, and launches the profile or chat screen on click, with behaviour reports sent
 * on the IO dispatcher.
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.observeUser
import com.galleza.soulmatch.PreferenceHelper
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.NetMobSecComponent
import com.galleza.soulmatch.SceneReporter
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.DiscoverPage
import com.galleza.soulmatch.UserInfoFormatter
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.addClickEffect
import com.galleza.soulmatch.removeSpecialChars
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import androidx.fragment.app.viewModels
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.tease
import com.galleza.soulmatch.setUserNameColor
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.viewmodel.DiscoverViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.BehaviorReporter
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.sendTrack

class DiscoverRecommendFragment : BaseFragment(), DiscoverPage {

    companion object

    private val viewModel: DiscoverViewModel by viewModels()

    /**
     * Stays false until the first `onDataArrival` with `replace` set. After that, a replacing
     * arrival schedules an exposure report only if the adapter already held rows.
     */
    private var reportOnDataArrival = false

    override fun getTitle(): String = "推荐"

    internal val prefs = PreferenceHelper("discoverCache")

    /**
     * Gates `load`: only a call that finds this true gets past the check, and that call sets it to
     * false.
     */
    internal var firstLoad = true

    /**
     * Created on first access, which happens in `initRecyclerView` after the view exists. The same
     * instance is read by `reportDiscoverItemShow` for the visible positions, so it must stay the
     * recycler's layout manager.
     */
    private val manager by lazy {
        SafeLinearLayoutManager(activity)
    }

    /**
     * Held by the fragment rather than the view, so `itemCount` checks in `onPageShown` and `load`
     * see rows kept from earlier loads.
     */
    internal val adapter by lazy {
        RecommendAdapter()
    }

    // One shared instance so that a pending report can be cancelled before posting a new one
    private val reportItemShowRunnable = Runnable { reportDiscoverItemShow() }

    /**
     * `autoRefresh` drives the layout into its refreshing state, which fires the listener set in
     * `initRefreshLayout` and so reaches `onRefresh` and `load(true)`.
     */
    override fun refresh() {
        view?.findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout)?.autoRefresh()
    }

    /**
     * Loads only when the list is empty and a view exists. It passes `refresh = false`, so no
     * scene mark is made.
     */
    override fun onPageShown() {
        if (isDetached) {
            return
        }
        if (view != null && adapter.itemCount <= 0) load(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover_list, container, false)
    }

    /**
     * The recycler, listeners and error view are set up before the first `load(true)`. The loading
     * animation is started first so that `onDataArrival` has something to hide.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initRefreshLayout()
        initErrorLayout()
        showLoadingAnimation()
        onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh maps to `load(true)` and load-more maps to `load(false)`, through the two
     * handlers below.
     */
    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout).setOnRefreshListener(::onRefresh)
        requireView().findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout).setOnLoadMoreListener(::onLoadMore)
    }

    /**
     * The retry button calls `onRefresh` directly. This still works when `onDataArrival` has
     * disabled the layout's own refresh for an empty result.
     */
    private fun initErrorLayout() {
        val error = requireView().findViewById<ErrorView>(R.id.discoverError)
        error.setErrorTitle("暂时没有符合条件的人")
        error.setErrorMessage("可以再刷新试试看哦～")
        error.setRetryButton("刷新") {
            onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout))
        }
    }

    private fun showLoadingAnimation() {
        view?.findViewById<ImageView>(R.id.discoverLoadingView)?.let {
            (it.drawable as? AnimationDrawable)?.start()
            it.visibility = View.VISIBLE
        }
    }

    /**
     * `isShown` is also false when an ancestor is hidden or the view is detached. In those cases
     * the animation is left as it is.
     */
    private fun hideLoadingAnimation() {
        view?.findViewById<ImageView>(R.id.discoverLoadingView)?.let {
            if (!it.isShown) {
                return
            }
            (it.drawable as? AnimationDrawable)?.stop()
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * The layout argument is ignored; only the refresh flag matters.
     */
    private fun onRefresh(register: RefreshLayout) {
        load(true)
    }

    private fun onLoadMore(register: RefreshLayout) {
        load(false)
    }

    /**
     * Runs on the main thread. It returns early when the view is gone or the fragment is detached,
     * so no request starts without a view to receive it.
     */
    private fun load(refresh: Boolean) {
        if (view == null || isDetached) {
            return
        }
        // After one call has passed this gate, every later call returns here while `firstLoad`
        // stays false.
        if (!firstLoad) {
            return
        }
        firstLoad = false

        val gender = viewModel.discoverGender
        // The cache is read only when nothing is shown yet, so a cached list never overwrites rows
        // already on screen.
        if (adapter.itemCount <= 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                loadRecommendCache(this@DiscoverRecommendFragment, gender)
            }
        }
        if (refresh) {
            SceneReporter.markShown("discRec", true)
        }
        AppLog.debug(formatLogMessage("recommend from net:gender = $gender"))
        // The network result is delivered through the subscriber, which holds this fragment, the
        // gender read above and the refresh flag.
        NetMobSecComponent.fetchToken()
            .subscribe(ServiceConnectedCallback(this, gender, refresh))
    }

    /**
     * Entry point for loaded results, whether from cache or network. `replace` clears the list
     * first, and `adMode = false` makes the adapter append an empty footer bean. It returns at
     * once if the view is gone.
     */
    fun onDataArrival(recommendList: List<UserRecommendBean>, replace: Boolean, adMode: Boolean = true) {
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout) ?: return
        hideLoadingAnimation()
        // Ends whichever gesture is active; load-more is checked first, so only one of the two is
        // finished.
        if (refreshLayout.isLoading) refreshLayout.finishLoadMore() else if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(0)
        // An empty list always passes this check so that the empty state below is applied. A
        // non-empty list equal, element by element, to the current rows is skipped, which avoids a
        // needless rebind and scroll.
        if (recommendList.isEmpty() || recommendList != adapter.items) {
            val oldCount = adapter.itemCount
            val insertLoadMore = adapter.setItems(recommendList, replace, adMode)
            if (replace) {
                val recycler = view?.findViewById<RecyclerView>(R.id.discoverRecyclerView)
                recycler?.scrollToPosition(0)
                // Example: the first replacing arrival always schedules a report. Later, a
                // replacing arrival into an empty adapter (`oldCount == 0`) does not. Removing the
                // callback before posting keeps at most one report pending.
                if (oldCount > 0 || !reportOnDataArrival) {
                    recycler?.removeCallbacks(reportItemShowRunnable)
                    recycler?.postDelayed(reportItemShowRunnable, 300)
                }

                reportOnDataArrival = true
            }

            val error = view?.findViewById<ErrorView>(R.id.discoverError)
            // The name is used as it stands: the flag is true only when the adapter ended up with
            // no rows. In that case both gestures are disabled and the error view, whose retry
            // button still reloads, is shown.
            if (insertLoadMore) {
                refreshLayout.setEnableRefresh(false)
                refreshLayout.setEnableLoadMore(false)
                error?.visibility = View.VISIBLE
            } else {
                refreshLayout.setEnableRefresh(true)
                refreshLayout.setEnableLoadMore(true)
                error?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Bails out when the fragment is not added, a refresh is running, or the list is empty. In
     * those states the visible positions would describe stale or missing rows.
     */
    private fun reportDiscoverItemShow() {
        if (!isAdded) {
            return
        }
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.discoverRefreshLayout) ?: return
        val recycler = view?.findViewById<RecyclerView>(R.id.discoverRecyclerView) ?: return
        if (refreshLayout.isRefreshing || adapter.itemCount <= 0) {
            return
        }
        // These return a negative value when no row is visible; the check below drops that case.
        val firstPos = manager.findFirstVisibleItemPosition()
        val lastPos = manager.findLastVisibleItemPosition()
        AppLog.debug("DiscoverRecommendFragment.reportDiscoverItemShow():$firstPos, $lastPos")
        if (firstPos < 0 || lastPos < 0) {
            return
        }
        // The end is exclusive and capped at `itemCount`. Example: first = 2, last = 5, 10 rows
        // gives range [2, 6), so 4 beans. Last = 12 with 10 rows caps the end at 10. `toList`
        // copies the sub-list view so the background work does not read the adapter's live list.
        val items = adapter.getItemsRange(firstPos, min(lastPos + 1, adapter.itemCount)).toList()
        if (items.isEmpty()) {
            return
        }
        // `GlobalScope` is not tied to this fragment, so the report continues after the view is
        // destroyed.
        GlobalScope.launch(Dispatchers.IO) {
            reportDiscoverItemShowWork(this, items, firstPos)
        }
    }

    private fun initRecyclerView() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.discoverRecyclerView)
        recycler.layoutManager = manager
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppLog.debug(formatLogMessage("onScrollStateChanged:$newState"))
                // Reports once per settle, not for every scroll frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                reportDiscoverItemShow()
            }
        })

    }

    /**
     * Holds beans in display order. A bean with id <= 0 is treated as the footer row, both for its
     * view type and for removal in `setItems`.
     */
    inner class RecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = mutableListOf<UserRecommendBean>()

        /**
         * -1 matches `getItemViewType` for id <= 0 and gives a footer holder. Every other type
         * gets a recommend row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            -1 -> FooterViewHolder.create(parent)
            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_discover_recommend, parent, false)
                        ?.let { RecommendViewHolder(it) }!!
            }
        }

        /**
         * Returns an empty list unless 0 <= `firstPos` < `endPos` <= `itemCount`. Otherwise it
         * returns a live `subList` view of `items` that is invalidated by later structural
         * changes.
         */
        fun getItemsRange(firstPos: Int, endPos: Int): List<UserRecommendBean> {
            if (firstPos !in 0..endPos || endPos > itemCount || firstPos >= endPos) {
                return emptyList()
            }
            return items.subList(firstPos, endPos)
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = if (items[position].id > 0) 0 else -1

        /**
         * Binding happens only for attached views. A holder bound while detached is bound later by
         * `onViewAttachedToWindow`, using its current adapter position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        /**
         * Only recommend rows are bound. Footer holders and positions outside the list, such as
         * NO_POSITION, are ignored.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder.adapterPosition in 0 until itemCount && holder is RecommendViewHolder) {
                holder.bind(items[holder.adapterPosition])
            }
        }

        /**
         * Replace clears the list; otherwise an id <= 0 bean at the end is removed before
         * appending. Unless `adMode` is set, one empty bean is appended after the new items.
         * Returns true only when the list ends up empty.
         */
        fun setItems(newItems: List<UserRecommendBean>, replace: Boolean, adMode: Boolean): Boolean {
            var lastCount = items.size
            if (replace) {
                items.clear()
            } else if (lastCount > 0 && items[lastCount - 1].id <= 0) {
                // The previous page's footer entry gives way to the new items.
                items.removeAt(--lastCount)
                notifyItemRemoved(lastCount)
            }
            items.addAll(newItems)
            val newCount = newItems.size
            // Holds 0 or 1: the number of extra beans appended after `newItems`, used in the
            // insert count below.
            val insertLoadMore = if (adMode) {
                0
            } else {
                items.add(UserRecommendBean.getEmpty())
                1
            }

            // Example: 10 rows whose last is id <= 0. The last row is removed (`lastCount` becomes
            // 9), then 5 items plus a footer are added, so `notifyItemRangeInserted(9, 6)` is sent
            // and the size becomes 15.
            if (replace) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(lastCount, newCount + insertLoadMore)
            }

            return items.size <= 0
        }

    }

    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Copied from the last bound bean so the click listeners report the row currently shown by
         * this recycled holder.
         */
        private var userId = 0
        private var token = ""
        private var expr = ""

        private val avatarView = itemView.findViewById<FramedAvatarViewOpt>(R.id.discoverListAvatar)
        private val nameView = itemView.findViewById<TextView>(R.id.discoverListName)
        private val signatureView = itemView.findViewById<TextView>(R.id.discoverListSignature)
        private val ageView = itemView.findViewById<TextView>(R.id.discoverListAge)
        private val onlineView = itemView.findViewById<TextView>(R.id.discoverListOnline)
        private val teaseButton = itemView.findViewById<LinearLayout>(R.id.discoverListTease)
        private val teaseIcon = itemView.findViewById<ImageView>(R.id.discoverListTeaseIcon)
        private val teaseText = itemView.findViewById<TextView>(R.id.discoverListTeaseText)
        private val medalView = itemView.findViewById<MedalView>(R.id.discoverListMedal)

        /**
         * Tied to the row's view. LiveData registrations are stored on it under keys ("relations",
         * "user") so they can be removed one by one or all together.
         */
        private val exposureHelper = LiveDataLifecycleHolder(itemView)

        init {
            itemView.addClickEffect()
            itemView.setOnClickListener(ItemClickListener(itemView))
        }

        /**
         * Greeted beans (`hasGreet == 1`) get the chat style, a listener that opens the
         * conversation, and their relation registration removed, since no further greet change is
         * acted on. Other beans get the tease style.
         */
        private fun bindTeaseButton(bean: UserRecommendBean) {
            if (bean.hasGreet == 1) {
                teaseIcon.setImageResource(R.mipmap.tease_icon_im)
                teaseText.text = "私聊"
                teaseButton.setBackgroundResource(R.drawable.chat_switch_button)
                teaseButton.addClickEffect()
                teaseButton.setOnClickListener(BeanClickListener(bean))
                exposureHelper.removeLiveData("relations")
            } else {
                teaseIcon.setImageResource(R.mipmap.tease_icon_package)
                teaseText.text = "搭讪"
                teaseButton.setBackgroundResource(R.drawable.tease_switch_button)
                // The callback marks the bean as greeted and re-runs this method, which switches
                // the button to the chat style.
                teaseButton.tease(bean.id) { _, _ ->
                    bean.hasGreet = 1
                    bindTeaseButton(bean)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(user: UserRecommendBean) {
            // Called first so registrations from an earlier bind of this recycled holder are
            // cleared before new ones are put under the same keys.
            exposureHelper.clearAll()
            userId = user.id
            token = user.token
            expr = user.expr
            avatarView.setAvatar(user.portrait, user.gender)
            avatarView.setFrame(user.dyFrame, user.stFrame)
            nameView.text = user.nick.removeSpecialChars()
            nameView.setUserNameColor(user.isVip_2)
            // The limit is 6 ems instead of 8 when `authentication == 1` or `isVip_2`, the same
            // flags passed to `medalView`.
            nameView.maxEms = if (user.authentication == 1 || user.isVip_2) 6 else 8
            medalView.setMedalWithOutVip(user.official == 1, user.authentication == 1, user.isVip_2, user.medalUrl.isNotEmpty(), user.medalUrl)
            // Prefers the moment text and falls back to the description when the moment is null or
            // blank.
            signatureView.text = if (user.moment.isNullOrBlank()) user.description else user.moment
            onlineView.visibility = if (user.isOnline == 1) View.VISIBLE else View.INVISIBLE
            bindTeaseButton(user)
            // Relation updates are watched only while the bean is not yet greeted. An update for
            // another target, or with an unchanged greet value, is ignored.
            if (user.hasGreet == 0) {
                UserRepository.getInstance().observeRelation(user.id,
                        exposureHelper, object : Observer<Any?> {
                    override fun onChanged(data: Any?) {
                        val wrapper = data as? UserRelationWrapper
                        if (wrapper != null && wrapper.relation.targetId == user.id) {
                            if (wrapper.relation.greet == user.hasGreet) {
                                return
                            }
                            user.hasGreet = wrapper.relation.greet
                            bindTeaseButton(user)
                        }
                    }
                }).let { exposureHelper.putLiveData("relations", it) }
            }
            // Precomputed details are used as they are. Otherwise the user is observed, and age
            // text, name colour and medal are updated once a non-blank `rawString` arrives.
            if (!user.details.isNullOrBlank()) {
                ageView.text = user.details
            } else {
                UserRepository.getInstance(user.id).observeUser(
                        exposureHelper, object : Observer<Any?> {
                    override fun onChanged(data: Any?) {
                        val wrapper = data as? UserModelWrapper
                        if (!wrapper?.user?.rawString.isNullOrBlank()) {
                            if (wrapper?.user?.rawString.isNullOrBlank()) {
                                return
                            }
                            ageView.text = UserInfoFormatter.format(wrapper!!.user)
                            nameView.setUserNameColor(wrapper.user.isVip)
                            medalView.setWithoutMedal(wrapper.user.official == 1, wrapper.user.authentication, wrapper.user.isVip, user.medalUrl.isNotEmpty())
                        }
                    }
                }).let { exposureHelper.putLiveData("user", it) }
            }
        }

        /**
         * Opens the profile with the holder's current `userId`, `adapterPosition`, `token` and
         * `expr`. Reports then go out on the IO dispatcher, and any exception there is swallowed.
         */
        private inner class ItemClickListener(private val itemView: View) : View.OnClickListener {
            override fun onClick(view: View) {
                // Repeated clicks caught by `isDoubleClick` return here, so only one profile
                // screen and one report are started.
                if (ImageUtil.isDoubleClick(view)) return
                GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(
                        itemView.context,
                        userId,
                        MiddleGroundParam(
                            "discRec",
                            userId.toString(),
                            adapterPosition,
                            token = token,
                            expr = expr
                        )
                    ).start()
                    // Started after `start()` returns, so reporting does not delay opening the
                    // profile.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            DiscoverItemPictureClickTrack(
                                userId.toString(),
                                0
                            ).sendTrack()
                            BehaviorReporter.sayHello(
                                "discRec",
                                userId.toString(),
                                adapterPosition,
                                token = token,
                                expr = expr
                            )
                        } catch (ignored: Exception) {
                        }
                        // hands back to the main thread; nothing is done with the result
                        GlobalScope.launch(Dispatchers.Main) {}
                    }
                }.createOwnerLifecycleJob(view)
            }

        }

        /**
         * Opens the chat with the bean captured at tease-button bind time, then reports
         * `clickChat` with the holder's fields on the IO dispatcher, swallowing exceptions.
         */
        private inner class BeanClickListener(private val bean: UserRecommendBean) : View.OnClickListener {
            override fun onClick(view: View) {
                GlobalScope.launch(Dispatchers.Main) {
                    IMMessageListActivity.ActivityLauncher(
                        view.context,
                        bean.id
                    ).start()
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            BehaviorReporter.clickChat(
                                "discRec",
                                userId.toString(),
                                adapterPosition,
                                token = token,
                                expr = expr
                            )
                        } catch (ignored: Exception) {
                        }
                        // hands back to the main thread; nothing is done with the result
                        GlobalScope.launch(Dispatchers.Main) {}
                    }
                }
            }

        }

        /**
         * Usable as a `(View, Int) -> Unit` callback. It queues a relation query for the user,
         * then sends a click track on the IO dispatcher.
         */
        inner class UserItemClickAction(private val user: UserRecommendBean) :
            (View, Int) -> Unit {
            override fun invoke(v: View, code: Int) {
                UserRepository.getInstance().queryRelationAsync(user.id)
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        DiscoverItemChatClickTrack(
                            user.id.toString(),
                            0
                        ).sendTrack()
                        // Only a code of 0 sends the subscribe report; the click track above is
                        // sent for any code.
                        if (code == 0) {
                            BehaviorReporter.subscribe(
                                "discRec",
                                userId.toString(),
                                adapterPosition,
                                token = token,
                                expr = expr
                            )
                        }
                    } catch (ignored: Exception) {
                    }
                    // hands back to the main thread; nothing is done with the result
                    GlobalScope.launch(Dispatchers.Main) {}
                }
            }

        }
    }

    /**
     * Holder for the id <= 0 rows. The nested `create` inflates the footer layout into the given
     * parent without attaching it.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object FACTORY {
            fun create(parent: ViewGroup): FooterViewHolder {
                return FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.footer_discover_list, parent, false)
                )
            }
        }
    }
}
