/*
 * Shows a user's received-gift wall. The fragment takes its UserGiftWallViewModel from the host
 * activity, builds one GiftWallHolder over its own root view, and passes each value of the gifts
 * LiveData to that holder, which fills a four-column RecyclerView or shows an empty state. The
 * holder also follows the view model's showGiftInfo LiveData to show or collapse the whole view,
 * and its observer must be removed through release() when the fragment's view is destroyed.
 * Tapping a gift opens SendGiftDialog with TeaseGiftOptions or SendGiftOptions, depending on
 * whether the viewer is looking at someone else and whether the gift allows feedback.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.view.GiftAnimDialog
import com.galleza.soulmatch.view.SendGiftDialog
import com.galleza.soulmatch.viewmodel.UserGiftWallViewModel
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserGiftWallFragment : BaseFragment() {

    // The activity is expected to have created this view model already.
    val viewModel by activityViewModels<UserGiftWallViewModel> {
        // The factory is used only when the activity's ViewModelStore has no UserGiftWallViewModel
        // yet. In that case create() throws IllegalStateException on the first access of
        // viewModel, so the host must create it before this fragment reads it.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_gift_wall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Switches the status bar to dark icons for the host activity. This is skipped when the
        // fragment has no activity.
        activity?.let {
            ImmersionBar.with(it).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        // Moves the title guideline down by the status bar height so that the title bar starts
        // below the status bar.
        requireView().findViewById<Guideline>(R.id.titleGuideline)
            .setGuidelineBegin(ScreenWindowUtils.getStatusBarHeight(context))
        val back = requireView().findViewById<ImageView>(R.id.barBack)
        enableAccessibilityClick(back)
        back.setOnClickListener(BackClickListener())
        // The fragment's root view is passed as the holder's itemView. The holder's findViewById
        // calls and CanShowObserver's visibility changes therefore act on the whole fragment
        // layout.
        val holder = GiftWallHolder(view, viewModel.isWatchOther, viewModel)
        // The holder registers a forever observer in its init block. Calling release() when the
        // view lifecycle reaches ON_DESTROY detaches that observer, so it does not outlive the
        // view.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) holder.release()
        })
        // Mode 2 means bindGifts never takes its 20-item truncation branch, which needs mode 1, so
        // every gift is listed. This call runs before the observer below is added, so the first
        // bind already uses mode 2.
        holder.setDisplayMode(2)
        // A null value is mapped to an empty list. bindGifts then shows the empty state instead of
        // keeping the previous list.
        viewModel.gifts.observe(viewLifecycleOwner, Observer {
            if (it != null){
                holder.bindGifts("收到礼物", it)
            }else{
                holder.bindGifts("收到礼物", emptyList())
            }
        })
    }

    /**
     * Finishes the host activity on the main thread. Rapid repeat taps are dropped by the
     * isDoubleClick check before anything is launched.
     */
    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v!!)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity?.finish()
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * Binds a titled gift grid with an empty state into an existing view tree. isWatchOther
     * decides whether the 'more' entry is offered. model may be null, in which case no visibility
     * observer is attached.
     */
    class GiftWallHolder(
        itemView: View,
        private val isWatchOther: Boolean,
        model: UserGiftWallViewModel?
    ) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.userInfoItemPropertyName)
        private val giftList: RecyclerView = itemView.findViewById(R.id.rv_gift)
        private val emptyGroup: Group = itemView.findViewById(R.id.gpEmpty)
        private val emptyText: TextView = itemView.findViewById(R.id.tvEmpty)
        private val moreGiftText: TextView = itemView.findViewById(R.id.userInfoItemPropertyNext)

        /**
         * The adapter is created on first access, and that first access also installs the grid
         * layout manager, the item decoration and the adapter on giftList. Until then, giftList
         * has no adapter.
         */
        private val adapter: GiftAdapter by lazy {
            GiftAdapter().also {
                giftList.layoutManager = SafeGridLayoutManager(itemView.context, 4)
                giftList.addItemDecoration(GridSpacingItemDecoration(4, 0, 15))
                giftList.adapter = it
            }
        }

        /**
         * A value of 1 allows the list to be cut to 20 items with a 'more' tile; any other value
         * shows the full list. The mode is read during bindGifts, so it must be set before the
         * bind it should affect.
         */
        private var displayMode: Int = 1

        private val showGiftInfo = model?.showGiftInfo
        private val canShowObserver = CanShowObserver(itemView)

        /**
         * observeForever is not tied to a lifecycle, so release() must be called to detach the
         * observer. If showGiftInfo already holds a value, that value is delivered at once, which
         * can hide the view during construction.
         */
        init {
            showGiftInfo?.observeForever(canShowObserver)
        }

        fun release() {
            showGiftInfo?.removeObserver(canShowObserver)
        }

        fun setDisplayMode(mode: Int) {
            this.displayMode = mode
        }

        /**
         * Picks one of three layouts. An empty list shows the empty group and its tap action. More
         * than 20 gifts in mode 1 shows only the first 20. Any other case shows every gift. For
         * example, 25 gifts in mode 1 with isWatchOther false give positions 0 to 18 as gifts and
         * position 19 as the 'more' tile, because the adapter draws its last item as that tile
         * when hasMore is set.
         */
        fun bindGifts(propertyName: String, list: List<GiftBean>) {
            nameView.text = propertyName
            if (list.isEmpty()) {
                bindEmptyAction()
                (giftList.adapter as? GiftAdapter)?.setGifts(list)
                emptyGroup.visibility = View.VISIBLE
            } else if (list.size > 20 && displayMode == 1) {
                emptyGroup.visibility = View.GONE
                // When watching someone else, the list is still cut to 20, but no 'more' label or
                // tile is shown.
                if (!isWatchOther) {
                    moreGiftText.visibility = View.VISIBLE
                    // setHasMore runs before setGifts, so the notifyDataSetChanged inside setGifts
                    // already sees the new flag.
                    adapter.setHasMore(true)
                }
                // setGifts copies the elements of this subList view into the adapter's own
                // ArrayList. Later changes to the source list therefore do not reach the adapter.
                adapter.setGifts(list.subList(0, 20))
            } else {
                emptyGroup.visibility = View.GONE
                adapter.setGifts(list)
            }
        }

        /**
         * Sets the empty-state text and tap action by comparing the profile user's id with the
         * logged-in uid. On the user's own wall, a tap opens the discover page. On another user's
         * wall, a tap launches IMMessageListActivity for that user.
         */
        fun bindEmptyAction() {
            val activity = itemView.context
            // The empty-state text and click are only set when the context is a FragmentActivity.
            // The context must also implement UserInfoViewModelOwner, otherwise error() throws
            // IllegalStateException.
            if (activity is FragmentActivity) {
                val userInfoViewModelProvider = itemView.context as? UserInfoViewModelOwner
                    ?: error("UserInfoView: context use this view need implement UserInfoViewModelOwner")
                val viewModel = userInfoViewModelProvider.getUserInfoViewModel()
                // The value of this if expression is the click handler. Each branch sets emptyText
                // as a side effect before yielding its handler.
                val onClick: (View) -> Unit = if (viewModel.userId == UserManager.getInstance().loginUid) {
                    emptyText.text = "还未收到第一个礼物，快去聊聊天吧"
                    {
                        HomeActivity.HomeDiscoverRouter(itemView.context, "discover").start()
                    }
                } else {
                    emptyText.text = "为TA送出第一个礼物"
                    ShowGifWallClick(viewModel, this)
                }
                enableAccessibilityClick(emptyText)
                emptyText.setOnClickListener(onClick)
            }
        }

        /**
         * A named function type holds the profile view model and the holder. When invoked, it
         * launches IMMessageListActivity for the profile's userId from the holder's context, with
         * 'showGifWall' as the source.
         */
        class ShowGifWallClick(
            private val viewModel: UserInfoViewModel,
            private val holder: GiftWallHolder
        ) : (View) -> Unit {
            override fun invoke(view: View) {
                holder.itemView.context
                    .apply {
                        IMMessageListActivity.ActivityLauncher(this, viewModel.userId, "showGifWall").start()
                    }
            }
        }

        /**
         * Reacts to showGiftInfo. True restores the view to MATCH_PARENT and shows it; false hides
         * it and sets its size to zero so it takes no space.
         */
        class CanShowObserver(private val view: View) : Observer<Boolean> {
            override fun onChanged(showGifWall: Boolean?) {
                view.layoutParams.apply {
                    // A null value throws NullPointerException through the !! on the argument.
                    applyCanShow(showGifWall!!)
                }
            }

            /**
             * Written as an extension so that the LayoutParams receiver is edited in place. The
             * view's layoutParams must already be non-null.
             */
            fun ViewGroup.LayoutParams.applyCanShow(canShow: Boolean) {
                val params = this
                if (canShow) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                    params.height = 0
                    params.width = 0
                }
                // The layout params were changed in place rather than reassigned, so an explicit
                // requestLayout is needed for the new size to apply.
                view.requestLayout()
            }
        }

        /**
         * Opens the send dialog for one gift. The dialog's host is the tapped view's context when
         * that context is a FragmentActivity; otherwise nothing happens.
         */
        class GiftClickListener(private val holder: GiftViewHolder, private val gift: GiftBean) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (ImageUtil.isDoubleClick(v!!)) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    (v.context as? FragmentActivity)?.apply {
                        // The view model comes from the holder's context, which must implement
                        // UserGiftWallProvider. Otherwise error() throws IllegalStateException
                        // inside the coroutine.
                        val viewModelProvider = holder.itemView.context as? UserGiftWallProvider
                            ?: error("UserInfoView: context use this view need implement UserInfoViewModelProvider")
                        val viewModel = viewModelProvider.viewModel
                        val isWatchOther = viewModel.isWatchOther

                        // Only another user's gift that allows feedback gets the dialog with a
                        // send callback. Every other case gets a dialog with SendGiftOptions and
                        // no callback.
                        if (isWatchOther && gift.isCanFeedBack) {
                            SendGiftDialog(
                                this,
                                gift,
                                TeaseGiftOptions(isWatchOther, gift)
                            ) {
                                // Tease gifts go through sendGiftWithAnim, using the id of the
                                // item returned by the dialog. Any other gift is sent through
                                // GiftSender; on success it shows the gift animation, asks for
                                // gift info again and reports a subscribe event.
                                if (gift.isTeaseGift) {
                                    sendGiftWithAnim(
                                        holder.itemView,
                                        viewModel.userId,
                                        true,
                                        it.id
                                    ) { _, code ->
                                        if (code == 0) {
                                            // Reporting happens only when the send returns code 0
                                            // and the view model has param. The fields of param
                                            // are passed unchanged to the reporter on the IO
                                            // dispatcher.
                                            viewModel.param?.run {
                                                GlobalScope.launch(Dispatchers.IO) {
                                                    try {
                                                        // Any exception from the report is caught and
                                                        // dropped, so a failed report does not affect the
                                                        // send that already completed.
                                                        BehaviorReporter.sayHello(
                                                            sceneId,
                                                            itemId,
                                                            position,
                                                            behaviorValue,
                                                            token,
                                                            expr
                                                        )
                                                    } catch (e: Exception) {
                                                    }
                                                    // Hop back to the main thread once the report is done.
                                                    GlobalScope.launch(Dispatchers.Main) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    it.buzId = 3
                                    GiftSender.sendToUser(
                                        viewModel.userId,
                                        it,
                                        {
                                            (holder.itemView.context as? BaseActivity)?.apply {
                                                // The animation dialog is shown only when the
                                                // holder's context is a BaseActivity.
                                                GiftAnimDialog(
                                                    this,
                                                    GiftResourceManager.getResourcePic(it.msg.resId)
                                                ).show()
                                            }

                                            // Asks the view model for gift info again after a
                                            // successful send.
                                            viewModel.reqGiftInfo()
                                            viewModel.param?.run {
                                                GlobalScope.launch(Dispatchers.IO) {
                                                    try {
                                                        BehaviorReporter.subscribe(
                                                            sceneId,
                                                            itemId,
                                                            position,
                                                            behaviorValue,
                                                            token,
                                                            expr
                                                        )
                                                    } catch (e: Exception) {
                                                    }
                                                    // Hop back to the main thread once the report is done.
                                                    GlobalScope.launch(Dispatchers.Main) {
                                                    }
                                                }
                                            }
                                        }
                                    )
                                }
                            }.show()
                        } else {
                            // This branch is reached only when isWatchOther and isCanFeedBack are
                            // not both true, so SendGiftOptions.isFeedbackEnabled returns false
                            // here.
                            SendGiftDialog(
                                this,
                                gift,
                                SendGiftOptions(isWatchOther, gift),
                                null
                            ).show()
                        }
                    }
                }.createOwnerLifecycleJob(v)
            }
        }

        /**
         * Views are looked up lazily on the first bind and then reused when the recycled item is
         * bound again.
         */
        inner class GiftViewHolder(item: View) : BaseGiftHolder(item) {

            private val giftPic: SafetySimpleDraweeView by lazy {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.gift_pic)
            }
            private val giftName: TextView by lazy {
                itemView.findViewById<TextView>(R.id.gift_name)
            }
            private val giftCount: TextView by lazy {
                itemView.findViewById<TextView>(R.id.gift_count)
            }

            @SuppressLint("SetTextI18n")
            override fun bind(data: GiftBean) {
                giftPic.setImageURI(data.image)
                giftName.text = data.name
                giftCount.text = "x${data.num}"
                enableAccessibilityClick(itemView)
                // A new listener is set on each bind, so a click always refers to the gift
                // currently shown in this recycled item.
                itemView.setOnClickListener(GiftClickListener(this, data))
            }
        }

        /**
         * Options for the feedback dialog. The button text depends on whether the gift is a tease
         * gift, the price is hidden and the count is always 1.
         */
        class TeaseGiftOptions(
            private val isWatchOther: Boolean,
            private val gift: GiftBean
        ) : GiftSendOptions {
            override fun getButtonText(): String {
                return if (gift.isTeaseGift) {
                    "搭讪"
                } else {
                    "我也要送"
                }
            }

            override fun isFeedbackEnabled(): Boolean {
                // GiftClickListener creates these options only with isWatchOther true, so there
                // the result reduces to whether the gift is not a tease gift.
                return isWatchOther && !gift.isTeaseGift
            }

            /**
             * Lucky-gift text is built from the gift given at construction, while the plain name
             * comes from the argument.
             */
            override fun describeGift(gift: GiftBean): CharSequence {
                return if (this.gift.isFromLuckyGift) {
                    "使用${this.gift.luckyName}开出了\n${this.gift.gold}金币${this.gift.name}"
                } else {
                    gift.name
                }
            }

            override fun isPriceVisible(): Boolean {
                return false
            }

            /**
             * Whatever count is requested, 1 is returned.
             */
            override fun resolveCount(count: Int): Int {
                return 1
            }
        }

        /**
         * Options for the plain dialog: fixed confirm text, the price shown and the requested
         * count returned unchanged.
         */
        class SendGiftOptions(
            private val isWatchOther: Boolean,
            private val gift: GiftBean
        ) : GiftSendOptions {
            override fun getButtonText(): String {
                return "确定"
            }

            override fun isFeedbackEnabled(): Boolean {
                return isWatchOther && gift.isCanFeedBack
            }

            override fun describeGift(gift: GiftBean): CharSequence {
                return if (this.gift.isFromLuckyGift) {
                    "使用${this.gift.luckyName}开出了\n${this.gift.gold}金币${this.gift.name}"
                } else {
                    gift.name
                }
            }

            override fun isPriceVisible(): Boolean {
                return true
            }

            override fun resolveCount(count: Int): Int {
                return count
            }
        }

        /**
         * Ignores the gift bound at its position and only attaches the 'more' click.
         */
        inner class MoreGiftHolder(item: View) : BaseGiftHolder(item) {
            override fun bind(data: GiftBean) {
                enableAccessibilityClick(itemView)
                itemView.setOnClickListener(MoreGiftClickListener())
            }
        }

        class MoreGiftClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ImageUtil.isDoubleClick(v!!)) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {

                }.createOwnerLifecycleJob(v)
            }
        }

        abstract inner class BaseGiftHolder(item: View) : RecyclerView.ViewHolder(item) {
            abstract fun bind(data: GiftBean)
        }

        /**
         * Keeps its own list of gifts, and the item count equals the number of gifts. When hasMore
         * is set, the last position is drawn as the 'more' tile instead of a gift.
         */
        inner class GiftAdapter : RecyclerView.Adapter<BaseGiftHolder>() {

            private var hasMore = false

            private val typeGift = 1
            private val typeMore = 2

            private val gifts = ArrayList<GiftBean>()

            override fun getItemCount(): Int {
                return gifts.size
            }

            /**
             * Does not notify the RecyclerView. The flag takes effect on the next setGifts call or
             * rebind.
             */
            fun setHasMore(hasMore: Boolean) {
                this.hasMore = hasMore
            }

            /**
             * Replaces the whole list and rebinds every item. An empty list leaves zero items.
             */
            fun setGifts(list: List<GiftBean>) {
                gifts.clear()
                gifts.addAll(list)
                notifyDataSetChanged()
            }

            /**
             * Example: with 20 gifts and hasMore set, positions 0 to 18 are typeGift and position
             * 19 is typeMore.
             */
            override fun getItemViewType(position: Int): Int {
                return if (this.hasMore && position == itemCount - 1) {
                    typeMore
                } else {
                    typeGift
                }
            }

            override fun onBindViewHolder(holder: BaseGiftHolder, position: Int) {
                holder.apply {
                    bind(gifts[position])
                }
            }

            /**
             * Any view type other than typeGift gets the 'more' layout.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseGiftHolder {
                return parent.run {
                    if (viewType == typeGift) {
                        GiftViewHolder(
                            LayoutInflater.from(context).inflate(
                                R.layout.item_user_info_gift_item,
                                parent,
                                false
                            )
                        )
                    } else {
                        MoreGiftHolder(
                            LayoutInflater.from(context).inflate(
                                R.layout.item_user_info_gift_more_item,
                                parent,
                                false
                            )
                        )
                    }
                }
            }
        }
    }
}
