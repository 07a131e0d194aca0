/*
 * Shows a stack of voice cards that the user swipes left or right, with audio playback driven
 * through a shared view model. loadData pages cards into cardList, which the adapter reads
 * directly and the custom layout manager stacks as up to five overlapping views with index 0 on
 * top. A finished swipe goes from ItemTouchCallback to onCardSwiped, which advances position,
 * sends a track, sends a like request for right swipes and schedules removeSwipedCards. That
 * removal sets pendingAutoPlay, so the next completed layout resumes playback on the new top card.
 * onPause and onResume remember whether audio was playing so it can restart on return.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.dialog.CommonShareDialog
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.bean.VoiceCardFeedFeedBean
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.custom.WavyAvatarView
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.track.CardBroadCompleteTrack
import com.galleza.soulmatch.track.CardSlideHomeTrack
import com.galleza.soulmatch.track.LikeClickHomeTrack
import com.galleza.soulmatch.viewmodel.VoiceCardFeedItemViewModel
import com.galleza.soulmatch.viewmodel.VoiceCardFeedViewModel
import com.galleza.soulmatch.voicecard.CardPlayHolder
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.fragment_item_voice_card_feed.*
import kotlin.math.absoluteValue
import com.galleza.soulmatch.http.CardRelationLikeParam
import com.galleza.soulmatch.track.ChatClickHomeTrack
import com.galleza.soulmatch.track.PictureClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Callback given to the tease icon in bindCard. It ignores the view and position it receives and
 * sends a chat click track bound to the card it was built for.
 */
private class ChatClickTrackAction(private val feedBean: VoiceCardFeedBean) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        ChatClickHomeTrack().apply {
            bind(feedBean)
        }.send()
    }
}

class VoiceCardFeedItemFragment : BaseFragment() {

    companion object {
        private const val KEY_TAB_ID = "tab_id"
        /**
         * Sentinel for position meaning no card has been swiped since the last removal; the first
         * swipe moves it to 0.
         */
        private const val BASE_REMOVE_POSITION = -1
    }

    /**
     * Lets only one feed request run at a time; the request's final callback clears it.
     */
    private var loading = false
    /**
     * Whether playback should restart on return. onPause sets it from playState, and resumePlay
     * sets it when asked to play while the fragment is not resumed.
     */
    private var isPlayingWhenOut = false

    /**
     * The factory hands this fragment to the view model's constructor, which the default factory
     * cannot do.
     */
    private val viewModel: VoiceCardFeedItemViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VoiceCardFeedItemViewModel(this@VoiceCardFeedItemFragment) as T
            }
        }
    }

    private val cardAdapter = CardAdapter()
    private val layoutManager = CardLayoutManager()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Backing list for CardAdapter with the top card at index 0. Swiped cards stay in it until
     * removeSwipedCards drops them.
     */
    private val cardList = ArrayList<VoiceCardFeedBean>()
    /**
     * Index in cardList of the last card swiped but not yet removed. Several quick swipes push it
     * past 0 before the delayed removal runs.
     */
    private var position = BASE_REMOVE_POSITION
    /**
     * Last play state requested here; onPause and onResume read it to decide whether to restart
     * audio.
     */
    private var playState: CardPlayHolder.PlayState = CardPlayHolder.PlayState.STOP

    // Set when the first card should start playing once the next layout pass completes
    private var pendingAutoPlay = true
    /**
     * Runs 300 ms after a swipe. The checks skip the removal once the fragment or its view is
     * gone.
     */
    private val removeTask = Runnable {
        if (isAdded && !isDetached && context != null && view != null) {
            removeSwipedCards()
        }
    }
    /**
     * Lazy, so the synthetic view lookup happens on the first getItemTouchHelper call in
     * setupRecyclerView, after the view exists.
     */
    private val itemTouchCallback by lazy {
        ItemTouchCallback(voiceCardFeedItemRecyclerView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_voice_card_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindErrorRetry()
        setupRecyclerView()
    }

    /**
     * Stops audio and empties the stack at once. New cards are requested only if the view model
     * reports the page as showing, and pendingAutoPlay makes the first new card play after its
     * layout. If a load is already running, loadData returns early and that load's cards fill the
     * list.
     */
    fun refresh() {
        pausePlay()
        cardList.clear()
        cardAdapter.notifyDataSetChanged()
        if (viewModel.isShowingPage()) {
            showLoading()
            pendingAutoPlay = true
            loadData()
        }
    }

    fun getTabId(): Int {
        // Falls back to 0 when no arguments were set.
        return arguments?.getInt(KEY_TAB_ID) ?: 0
    }

    /**
     * Binds the shared player to the top card only. Does nothing when the list is empty or when
     * position 0 has no laid-out view holder yet.
     */
    fun attachPlayHolder(playHolder: CardPlayHolder) {
        if (cardList.isEmpty()) return
        val holder = voiceCardFeedItemRecyclerView
            .findViewHolderForAdapterPosition(0) as? CardViewHolder
        holder?.bindPlayHolder(playHolder)
    }

    private fun bindErrorRetry() {
        val retryBtn = voiceCardError.findViewById<TextView>(R.id.errorRetry)
        retryBtn.addClickEffect()
        retryBtn.setOnClickListener {
            loadData()
        }
    }

    private fun setupRecyclerView() {
        voiceCardFeedItemRecyclerView.adapter = cardAdapter
        voiceCardFeedItemRecyclerView.layoutManager = layoutManager
        // Keeps up to ten off-screen holders cached before they go to the recycled pool.
        voiceCardFeedItemRecyclerView.setItemViewCacheSize(10)
        // getItemTouchHelper returns the same lazy instance on every call, so the escape velocity
        // and threshold it computes persist.
        ItemTouchHelper(getItemTouchHelper()).attachToRecyclerView(voiceCardFeedItemRecyclerView)
    }

    /**
     * Appends the next page to cardList. The first page uses a full data-set change because the
     * list was empty. Later pages notify only the inserted range: for example, 3 old cards plus 5
     * new gives an insert at 3 of size 5. An empty result on an empty list shows the error view.
     */
    private fun loadData() {
        // This is logged before the loading check, so calls that are skipped are logged too.
        AppLog.infoDefault(formatLogMessage("voiceCardFeed tabId: ${getTabId()} loadData start"))
        if (loading) return
        loading = true
        viewModel.getFeed(
            {
                val oldCount = cardList.size
                cardList.addAll(it)
                if (cardList.isNotEmpty()) {
                    hideError()
                } else {
                    showError()
                }
                if (oldCount <= 0) {
                    cardAdapter.notifyDataSetChanged()
                } else {
                    cardAdapter.notifyItemRangeInserted(oldCount, it.size)
                }
            }, null,
            { data: ApiResult<VoiceCardFeedFeedBean>? ->
                if (data == null) showError()
                // This third callback clears the guard so a later loadData can start; a null
                // result has already shown the error view above.
                loading = false
                AppLog.infoDefault(formatLogMessage("voiceCardFeed tabId: ${getTabId()} loadData end"))
            })
    }

    /**
     * The loading image runs as a frame animation only when its drawable is an AnimationDrawable;
     * hideLoading stops it the same way.
     */
    private fun showLoading() {
        (voiceCardFeedLoadingView?.drawable as? AnimationDrawable)?.start()
        voiceCardFeedLoadingView?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        (voiceCardFeedLoadingView?.drawable as? AnimationDrawable)?.stop()
        voiceCardFeedLoadingView?.visibility = View.INVISIBLE
    }

    /**
     * With no cards, this starts a fresh load. Otherwise playback restarts if onPause saw it
     * playing, a deferred resumePlay marked isPlayingWhenOut, or playState already reached PLAY.
     * In any other case the view model is told the card is bound but not playing.
     */
    override fun onResume() {
        super.onResume()
        if (cardAdapter.itemCount <= 0) {
            hideError()
            showLoading()
            loadData()
        } else {
            AppLog.infoDefault(formatLogMessage("voiceCardFeed tabId: ${getTabId()} onResume isPlayingWhenOut: $isPlayingWhenOut"))
            if (isPlayingWhenOut || playState.isAtLeast(CardPlayHolder.PlayState.PLAY)) {
                resumePlay(true)
            } else {
                viewModel.changePlayState(VoiceCardFeedViewModel.PlayState.BIND_NOT_PLAY)
            }
        }
    }

    /**
     * Unless forced, playback waits while the fragment is below RESUMED, and the flag makes
     * onResume start it instead. onLayoutCompleted calls this without force, so a page that
     * finishes layout in the background waits for onResume.
     */
    private fun resumePlay(force: Boolean = false) {
        val lifecycle = lifecycle
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !force) {
            isPlayingWhenOut = true
            return
        }
        playState = CardPlayHolder.PlayState.PLAY
        viewModel.changePlayState(VoiceCardFeedViewModel.PlayState.PLAY)
    }

    /**
     * Records whether audio was playing before pausing, because pausePlay overwrites playState
     * with PAUSE.
     */
    override fun onPause() {
        super.onPause()
        isPlayingWhenOut = playState.isAtLeast(CardPlayHolder.PlayState.PLAY)
        AppLog.infoDefault(formatLogMessage("voiceCardFeed tabId: ${getTabId()} onPause isPlayingWhenOut: $isPlayingWhenOut"))
        if (isPlayingWhenOut) {
            pausePlay()
        }
    }

    private fun pausePlay() {
        playState = CardPlayHolder.PlayState.PAUSE
        viewModel.changePlayState(VoiceCardFeedViewModel.PlayState.PAUSE)
    }

    /**
     * Drops any pending removal so removeSwipedCards never runs against the destroyed view, and
     * detaches the layout manager from the old RecyclerView.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(removeTask)
        voiceCardFeedItemRecyclerView?.layoutManager = null
        super.onDestroyView()
    }

    /**
     * Called once per finished swipe with its direction. Example with 6 cards: the first swipe
     * sets position 0, and 6 - 0 is not below 4, so no page is requested. A fourth quick swipe
     * gives position 3, and 6 - 3 = 3 triggers loadData.
     */
    private fun onCardSwiped(type: Int) {
        pausePlay()
        position += 1
        val listSize = cardList.size
        if (position >= listSize) {
            AppLog.error(formatLogMessage("voiceCardFeedItemFragment needRemovePosition >= listSize"))
            return
        }
        if (listSize - position < 4) {
            loadData()
        }
        val item = cardList[position]
        CardSlideHomeTrack().let {
            it.bind(item)
            // 0 reports a left swipe; any other direction reports 1.
            it.slide_type = if (type == ItemTouchHelper.LEFT) 0 else 1
            it.send()
        }
        when (type) {
            ItemTouchHelper.LEFT -> dislikeCard(item)
            ItemTouchHelper.RIGHT -> likeCard(item)
        }
        // Re-posting restarts the 300 ms delay, so swipes made within it are removed together in
        // one batch.
        handler.removeCallbacks(removeTask)
        handler.postDelayed(removeTask, 300L)
        // The loading view shows once position reaches 4, that is, from the fifth unremoved swipe;
        // the next auto-play layout hides it.
        if (position >= 4) showLoading()
    }

    /**
     * Drops every card swiped since the last removal, indices 0 through position, then resets
     * position to the sentinel. Example: two swipes within 300 ms leave position 1, so the first
     * two cards are removed and the adapter is told two items left from index 0.
     */
    private fun removeSwipedCards() {
        if (position <= BASE_REMOVE_POSITION) {
            AppLog.error(formatLogMessage("voiceCardFeedItemFragment notifyCardChange but needRemovePosition <= BASE_REMOVE_POSITION"))
            return
        }
        if (position == 0) {
            cardList.removeAt(0)
        } else {
            // The range is copied first so removeAll does not read a view backed by the list it is
            // changing.
            cardList.removeAll(cardList.subList(0, position + 1).toMutableList())
        }
        val oldPosition = position
        position = BASE_REMOVE_POSITION
        if (cardList.isEmpty()) {
            showError()
        } else {
            goNextCard()
            // Shown until onLayoutCompleted hides it after the new top card is laid out.
            voiceCardFeedInterceptView?.visibility = View.VISIBLE
        }
        // Set before the notify so the layout pass it triggers restarts playback on the new top
        // card.
        pendingAutoPlay = true
        cardAdapter.notifyItemRangeRemoved(0, oldPosition + 1)
    }

    fun getItemTouchHelper(): ItemTouchHelper.Callback {
        return itemTouchCallback
    }

    /**
     * Allows no drag directions and swipes to either side. While a card is dragged, it rotates the
     * card and scales the one below; finished swipes go to onCardSwiped.
     */
    private inner class ItemTouchCallback(private val recyclerView: RecyclerView) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

        private var swipeX = 0f
        /**
         * Fraction of the width a card must travel to count as swiped; the first
         * getSwipeEscapeVelocity call replaces it.
         */
        private var threshold = 0.5f

        override fun onChildDraw(
            c: Canvas, recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            (viewHolder as CardViewHolder).onSwipe(dX)
            // The card right below the dragged one is at the next adapter position. It is null
            // when that card is not laid out, for example under the last card.
            val currentPosition = layoutManager.getPosition(viewHolder.itemView)
            val next = layoutManager.findViewByPosition(currentPosition + 1)
            scaleNext(next, dX)
            // Filtering and anti-aliasing smooth the edges of the rotated card.
            c.drawFilter = PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG
            )
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        /**
         * Grows the next card from its stacked pose to full size as the drag goes from 0 to 150
         * dp. Example: a 75 dp drag gives progress 0.5, scale 0.95 and a 5 dp downward shift. At 0
         * it matches layoutCard's 0.9 scale and 10 dp offset for lower cards.
         */
        private fun scaleNext(next: View?, dX: Float) {
            next ?: return
            val progress = (dX / 150.dpToPxInt()).absoluteValue.coerceAtMost(1f)
            val scale = progress / 10 + 0.9f
            next.scaleX = scale
            next.scaleY = scale
            next.translationY = 10.dpToPxInt() * (1 - progress)
        }

        /**
         * index is the position of the card just swiped. The tease icon on the card below it
         * pulses before the swipe is handled.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val index = layoutManager.getPosition(viewHolder.itemView)
            val holder = voiceCardFeedItemRecyclerView
                .findViewHolderForAdapterPosition(index + 1) as? CardViewHolder
            holder?.stepTease()
            onCardSwiped(direction)
        }

        /**
         * Computed once, on the first call, as two thirds of the default. The same value divided
         * by the RecyclerView width becomes the distance threshold: a default of 120 and width
         * 1080 give 80 and about 0.074. Any stored value up to 1 counts as not yet computed.
         */
        override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
            if (swipeX <= 1f) {
                swipeX = defaultValue * 2 / 3
                threshold = swipeX / recyclerView.width
            }
            return swipeX
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            return threshold
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Cards are never reordered by drag.
            return false
        }
    }

    /**
     * Stacks cards on top of each other at the padding origin instead of listing them.
     */
    private inner class CardLayoutManager : RecyclerView.LayoutManager() {

        override fun onLayoutChildren(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State
        ) {
            // All views are scrapped and re-added on each pass, so every card's scale, offset and
            // rotation is set afresh.
            detachAndScrapAttachedViews(recycler)
            if (itemCount < 1) {
                return
            }
            // Lays out at most five cards, deepest first, so index 0 is added last and drawn on
            // top. Example: with 3 items the order is 2, 1, 0.
            for (i in itemCount.coerceAtMost(5) - 1 downTo 0) {
                val view = recycler.getViewForPosition(i)
                (view.layoutParams as RecyclerView.LayoutParams).apply {
                    marginStart = 20.dpToPxInt()
                    marginEnd = 20.dpToPxInt()
                    bottomMargin = 10.dpToPxInt()
                }
                addView(view)
                layoutCard(view, i)
            }
        }

        /**
         * Runs after every layout pass; pendingAutoPlay limits the work to the first layout with
         * cards after a load, refresh or removal.
         */
        override fun onLayoutCompleted(state: RecyclerView.State?) {
            if (cardList.isNotEmpty() && pendingAutoPlay) {
                hideLoading()
                resumePlay()
                pendingAutoPlay = false
                voiceCardFeedInterceptView.visibility = View.INVISIBLE
            }
        }

        /**
         * Rotation is reset because onSwipe rotates the top card and views are reused. The
         * bottom-centre pivot makes that rotation swing about the base, and it keeps lower cards
         * bottom-aligned at 0.9 scale before the 10 dp shift.
         */
        private fun layoutCard(view: View, index: Int) {
            measureChildWithMargins(view, 0, 0)
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val left = paddingStart + 0
            val top = paddingTop + 0
            val width = getDecoratedMeasuredWidth(view)
            val height = getDecoratedMeasuredHeight(view)
            view.rotation = 0f
            view.pivotX = width / 2f
            view.pivotY = height.toFloat()
            if (index != 0) {
                view.scaleX = 0.9f
                view.scaleY = 0.9f
                view.translationY = 10.dpToPxInt().toFloat()
            } else {
                view.scaleX = 1f
                view.scaleY = 1f
                view.translationY = 0f
            }
            // Right and bottom add the margins so the decorated bounds include them.
            layoutDecoratedWithMargins(view, left, top,
                    width + left + layoutParams.leftMargin + layoutParams.rightMargin,
                    layoutParams.topMargin + top + layoutParams.bottomMargin + height)
        }

        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Cards are bound on attach rather than on bind, reading cardList by adapter position.
     */
    private inner class CardAdapter : RecyclerView.Adapter<CardViewHolder>() {

        /**
         * Parsed wave animation shared by every avatar; null until parsing finishes.
         */
        private var waveEntity: SVGAVideoEntity? = null

        // Avatars bound before the wave animation finished parsing
        private val waveList = mutableListOf<WavyAvatarView>()

        /**
         * The wave asset is parsed once per adapter. On completion, queued avatars get the
         * animation and the queue is emptied; avatars bound later use waveEntity directly.
         */
        init {
            SVGAParser.shareParser()
                    .decodeFromAssets("home/home_avatar_wave.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            waveEntity = videoItem
                            waveList.forEach {
                                it.setWavyAnimation(videoItem)
                            }
                            waveList.clear()
                        }

                        override fun onError() {
                        }
                    })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_voice_card_feed, parent, false)
            return CardViewHolder(view)
        }

        override fun getItemCount(): Int {
            return cardList.size
        }

        /**
         * A holder not yet attached is skipped here and bound by onViewAttachedToWindow when it
         * attaches, so every attach rebinds the card.
         */
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) return
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: CardViewHolder) {
            // adapterPosition is -1 for a holder whose item was removed or is pending update, so
            // such holders are left as they are.
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                holder.bindCard(cardList[holder.adapterPosition])
                val entity = waveEntity
                if (entity != null) {
                    holder.wavyAvatar.setWavyAnimation(entity)
                } else {
                    waveList.add(holder.wavyAvatar)
                }
            }
        }
    }

    /**
     * One card view. bindCard fills in the profile, and bindPlayHolder connects the shared player
     * to this card's cover, texture and avatar.
     */
    private inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var bean: VoiceCardFeedBean? = null
        var wavyAvatar = itemView.findViewById<WavyAvatarView>(R.id.voiceCardFeedUserAvatar)
            private set
        private val dragDislikeIcon = itemView.findViewById<View>(R.id.voiceCardFeedDragDislikeIcon)
        private val dragLikeIcon = itemView.findViewById<View>(R.id.voiceCardFeedDragLikeIcon)
        private val teaseIcon = itemView.findViewById<View>(R.id.voiceCardFeedTeaseIcon)
        private val cover =
                itemView.findViewById<SimpleDraweeView>(R.id.voiceCardFeedCover)
        private val textureView =
                itemView.findViewById<TextureRenderView>(R.id.voiceCardFeedTextureView)
        private val playIcon = itemView.findViewById<View>(R.id.voiceCardFeedPlayIcon)
        private val shareIcon = itemView.findViewById<View>(R.id.voiceCardFeedShareIcon)
        private val userTip = itemView.findViewById<TextView>(R.id.voiceCardFeedUserTip)
        private val userInfo = itemView.findViewById<TextView>(R.id.voiceCardFeedUserInfo)
        private val userName = itemView.findViewById<TextView>(R.id.voiceCardFeedUserName)
        private val userGender = itemView.findViewById<ImageView>(R.id.voiceCardFeedUserGender)
        private val userLocation = itemView.findViewById<TextView>(R.id.voiceCardFeedUserLocation)
        private val userAliveLayout = itemView.findViewById<View>(R.id.voiceCardFeedUserAliveLayout)
        private val likeIcon = itemView.findViewById<View>(R.id.voiceCardFeedLikeIcon)
        private val likeNum = itemView.findViewById<TextView>(R.id.voiceCardFeedLikeNum)
        private val debugInfo = itemView.findViewById<TextView>(R.id.voiceCardFeedDebugInfo)
        /**
         * Duration of the simulated swipe after a like tap.
         */
        private val dragDuration = 100L
        /**
         * Fade and grow time of the like icon in playLike.
         */
        private val fadeDuration = 700L
        /**
         * The simulated swipe starts at x 0, ends at the full screen width and stays at half the
         * screen height.
         */
        private val cardWidth = ImageUtil.getScreenWidth(requireContext())
        private val halfHeight = (ImageUtil.getScreenHeight(requireContext()) / 2.0).toInt()
        /**
         * Owns this card's LiveData subscriptions; bindCard clears it first so a reused holder
         * stops observing the previous user.
         */
        private val liveDataHolder = LiveDataLifecycleHolder(itemView)

        /**
         * Each click listener ignores double clicks, runs its work on the main thread and hands
         * the job to createOwnerLifecycleJob with the clicked view.
         */
        private inner class ProfileClickListener(
            private val bean: VoiceCardFeedBean
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) { openProfile(bean) }
                createOwnerLifecycleJob(job, view)
            }
        }


        /**
         * bindCard passes the card's uid as position, which opens the same screen as openProfile
         * and then sends a picture click track.
         */
        private inner class PictureClickListener(
            private val position: Int,
            private val bean: VoiceCardFeedBean
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(requireActivity(), position).start()
                    PictureClickTrack().apply {
                        bind(bean)
                    }.send()
                }
                createOwnerLifecycleJob(job, view)
            }
        }

        /**
         * Opens the share dialog only while the activity is neither finishing nor destroyed. A
         * missing id becomes 0, and missing background or drama ids become empty strings.
         */
        private inner class ShareClickListener(
            private val bean: VoiceCardFeedBean,
            private val targetUrl: String,
            private val shareFlags: Int
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    activity?.let { it1 ->
                        if (!it1.isFinishing && !it1.isDestroyed) {
                            CommonShareDialog(it1).apply {
                                setShareData(ShareInfo().apply {
                                    appId = 1001
                                    requestId = bean.id ?: 0
                                    this.targetUrl = targetUrl
                                    this.shareFlags = shareFlags
                                    summary = bean.backgroundId?.toString() ?: ""
                                    dramaId = bean.dramaId?.toString() ?: ""
                                })
                            }.show()
                        }
                    }
                }
                createOwnerLifecycleJob(job, view)
            }
        }

        /**
         * Reads the current state from the holder's provider at click time, not at bind time.
         */
        private inner class PlayStateClickListener(
            private val holder: CardPlayHolder
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    updatePlayState(holder.getStateProvider()())
                }
                createOwnerLifecycleJob(job, view)
            }
        }

        /**
         * The background video URL is passed only for video cards; other cards, or a missing bean,
         * give empty strings. The holder also receives this card's adapter position as its index.
         */
        fun bindPlayHolder(holder: CardPlayHolder) {
            val audioUrl = bean?.voiceUrl ?: ""
            val backgroundUrl = if (bean?.backgroundType == BackgroundType.VIDEO.type) {
                bean?.backgroundUrl ?: ""
            } else ""
            holder.bind(cover, audioUrl, textureView, backgroundUrl)
            holder.setWaveView(wavyAvatar)
            holder.setOverlayView(playIcon)
            itemView.addClickEffect()
            itemView.setOnClickListener(PlayStateClickListener(holder))
            holder.setIndex(adapterPosition)
        }

        /**
         * Runs on every attach, so CardBroadCompleteTrack is sent each time the card comes back
         * into view. Without a user or uid it returns before any view is touched.
         */
        fun bindCard(feedBean: VoiceCardFeedBean) {
            liveDataHolder.clearAll()
            bean = feedBean
            CardBroadCompleteTrack().let {
                it.bind(feedBean)
                it.send()
            }
            val user = feedBean.user ?: return
            val uid = feedBean.uid ?: return
            val proxy = UserRepository.getInstance(uid)
            // The feed's user is pushed into the per-uid repository before its online state is
            // subscribed.
            proxy.update(with(AppHelpers) { user.toEntity() })
            val onlineData: LiveData<UserOnlineWrapper> = proxy.subscribeOnline(liveDataHolder,
                    Observer<UserOnlineWrapper> { wrapper ->
                        if (wrapper != null) {
                            // Visible only when the online flag equals 1; any other value hides
                            // the indicator.
                            userAliveLayout.visibility =
                                    if (wrapper.online.online == 1) View.VISIBLE else View.INVISIBLE
                        }
                    })
            liveDataHolder.putLiveData("online", onlineData)
            // Drag and play icons are reset because a reused holder may still show them from its
            // last card.
            dragDislikeIcon.visibility = View.INVISIBLE
            dragLikeIcon.visibility = View.INVISIBLE
            playIcon.visibility = View.INVISIBLE
            userName.text = (user.nick ?: "").removeSpecialChars()
            wavyAvatar.setPortrait(user.portrait ?: "", user.gender)
            wavyAvatar.addClickEffect()
            wavyAvatar.setOnClickListener(PictureClickListener(uid, feedBean))
            // 0 and 1 pick the two gender icons; any other value gets the unknown icon.
            userGender.setImageResource(
                    when (user.gender) {
                        0 -> R.drawable.ic_voice_card_feed_item_gender_female
                        1 -> R.drawable.ic_voice_card_feed_item_gender_male
                        else -> R.drawable.ic_voice_card_feed_item_gender_unknown
                    }
            )
            // The pronoun is chosen by gender 1 versus anything else, so an unknown gender gets
            // the same text as 0.
            userTip.text = resources.getString(
                    R.string.voice_card_feed_like_tips, if (user.gender == 1) "他" else "她"
            )
            userTip.visibility = if (feedBean.isLikeMe()) View.VISIBLE else View.INVISIBLE
            val location = feedBean.user.location
            userLocation.text = (if (location.isNullOrBlank()) "未知" else location)
            bindUserInfo(feedBean.user)
            // Video cards show their cover image; other cards show the background URL itself.
            val coverUrl = if (feedBean.backgroundType == BackgroundType.VIDEO.type) {
                feedBean.coverUrl ?: ""
            } else {
                feedBean.backgroundUrl ?: ""
            }
            setCover(coverUrl)
            teaseIcon.tease(uid, action = ChatClickTrackAction(feedBean))
            shareIcon.addClickEffect()
            shareIcon.setOnClickListener {
            }
            // A null fan count shows 0.
            likeNum.text = formatCount(feedBean.cardFanNum ?: 0)
            likeIcon.addClickEffect()
            likeIcon.setOnClickListener {
                playLike(feedBean)
            }
            // The debug panel is filled only when rank is present.
            feedBean.rank?.let {
                setDebugInfo(it, feedBean.isPP ?: false)
            }
        }

        /**
         * Without a birth date, the age and sign fall back to fixed text. With one, the date is
         * parsed twice, once for age and once for sign.
         */
        private fun bindUserInfo(model: UserModel?) {
            model ?: return
            val birth = model.birth
            val hasBirth = !birth.isNullOrBlank()
            val age = if (hasBirth) {
                BirthdayUtils.calculateAge(BirthdayUtils.parseBirthday(birth)).toString()
            } else {
                "18"
            }
            val star = if (hasBirth) {
                BirthdayUtils.getZodiacSign(BirthdayUtils.parseBirthday(birth))
            } else {
                "狮子座"
            }
            userInfo.text = "${age}岁·${star}"
        }

        /**
         * Counts above 10000 are shown in units of ten thousand with one decimal and a w suffix:
         * 12345 gives 1.2w, while exactly 10000 stays 10000.
         */
        private fun formatCount(it: Int): String {
            return if (it > 10000) {
                String.format("%.1fw", it.toFloat() / 10000)
            } else {
                it.toString()
            }
        }

        private fun setCover(s: String) {
            cover.setImageURI(s)
            cover.visibility = View.VISIBLE
        }

        /**
         * Like by tap: playback pauses, the intercept view shows, and the like icon fades and
         * grows in over 700 ms. A simulated left-to-right drag then swipes the top card right, so
         * the like runs through onSwiped and onCardSwiped like a manual swipe. The tap track is
         * sent at once, not after the animation.
         */
        private fun playLike(bean: VoiceCardFeedBean) {
            voiceCardFeedInterceptView.visibility = View.VISIBLE
            pausePlay()
            dragLikeIcon.visibility = View.VISIBLE
            val set = AnimationSet(true)
            AlphaAnimation(0f, 1f).apply {
                duration = fadeDuration
                set.addAnimation(this)
            }
            // Scales up from zero about the icon's centre.
            ScaleAnimation(
                    0f, 1f, 0f, 1f, dragLikeIcon.width / 2.0f, dragLikeIcon.height / 2.0f
            ).apply {
                duration = fadeDuration
                set.addAnimation(this)
            }
            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    // Drag the top card from the left edge to the right edge to trigger a like swipe
                    AppHelpers.SwipeSimulator.simulateSwipe(
                            voiceCardFeedItemRecyclerView, 0,
                            halfHeight, cardWidth, halfHeight, dragDuration,
                            AppHelpers.SwipeSimulator.stepCount, null
                    )
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

            })
            dragLikeIcon.startAnimation(set)
            LikeClickHomeTrack().let {
                it.bind(bean)
                it.send()
            }
        }

        /**
         * Puts one rank entry per line: braces and quotes are dropped, commas become line breaks,
         * and every .0 is then removed. Example: {"a":1.0,"b":2} with isPP false becomes a:1, b:2
         * and isPP: false on three lines.
         */
        private fun setDebugInfo(s: String, isPP: Boolean) {
            debugInfo.visibility = View.VISIBLE
            val builder = StringBuilder()
            s.forEach {
                when (it) {
                    '{', '}' -> builder.append("")
                    ',' -> builder.append("\n")
                    '"' -> builder.append("")
                    else -> builder.append(it)
                }
            }
            builder.append("\nisPP: $isPP")
            debugInfo.text = builder.toString().replace(".0", "")
        }

        /**
         * Called on every drag frame. A right drag shows the like icon and a left drag the dislike
         * icon, with alpha reaching 1 at 100 dp. The card tilts 15 degrees per full RecyclerView
         * width, so half the width gives 7.5 degrees.
         */
        fun onSwipe(dX: Float) {
            val view = when {
                dX > 0 -> {
                    dragDislikeIcon.visibility = View.INVISIBLE
                    dragLikeIcon.apply {
                        visibility = View.VISIBLE
                    }
                }
                dX < 0 -> {
                    dragLikeIcon.visibility = View.INVISIBLE
                    dragDislikeIcon.apply {
                        visibility = View.VISIBLE
                    }
                }
                else -> {
                    dragDislikeIcon.visibility = View.INVISIBLE
                    dragLikeIcon.visibility = View.INVISIBLE
                    null
                }
            }
            view?.let {
                it.alpha = (dX / 100.dpToPxInt()).absoluteValue.coerceAtMost(1f)
            }
            itemView.rotation = dX / voiceCardFeedItemRecyclerView.width * 15
        }

        /**
         * Pulses the tease icon: it grows to 1.2x about its centre over 200 ms, then shrinks back
         * to 1x over 200 ms once the first animation ends.
         */
        fun stepTease() {
            ScaleAnimation(
                    1f, 1.2f, 1f, 1.2f, teaseIcon.width / 2f, teaseIcon.height / 2f
            ).apply {
                duration = 200L
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(p0: Animation?) {
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        ScaleAnimation(
                                1.2f, 1f, 1.2f, 1f, teaseIcon.width / 2f, teaseIcon.height / 2f
                        ).run {
                            duration = 200L
                            teaseIcon.startAnimation(this)
                        }
                    }

                    override fun onAnimationStart(p0: Animation?) {
                    }

                })
                teaseIcon.startAnimation(this)
            }
        }
    }

    /**
     * Only logs; onCardSwiped has already sent the swipe track.
     */
    private fun dislikeCard(bean: VoiceCardFeedBean) {
        AppLog.infoDefault(formatLogMessage("voiceCardFeed tabId: ${getTabId()} dislikeCard cardId: ${bean.id}"))
    }

    /**
     * Sends the like through the suspend overload below. When the response says the like is mutual
     * and the fragment still has a context, the mutual-like screen opens.
     */
    private fun likeCard(bean: VoiceCardFeedBean) {
        AppLog.infoDefault(formatLogMessage("voiceCardFeed tabId: ${getTabId()} likeCard cardId: ${bean.id}"))
        launchRequest(HomepageApi::class.java, { likeCard(it, bean) }, { result ->
            if (result.data?.isLikeEach() == true) context?.let { BothLikeActivity.start(it, bean) }
        })
    }

    /**
     * Both error helpers do nothing without a view or when detached; showing the error also hides
     * the loading view.
     */
    private fun showError() {
        view ?: return
        if (isDetached) return
        voiceCardError?.visibility = View.VISIBLE
        hideLoading()
    }

    private fun hideError() {
        view ?: return
        if (isDetached) return
        voiceCardError?.visibility = View.INVISIBLE
    }

    private fun goNextCard() {
        AppLog.infoDefault(formatLogMessage("voiceCardFeed tabId: ${getTabId()} goNextCard"))
    }

    /**
     * Sends a heartbeat for the card's uid, or 0 when it is missing.
     */
    private suspend fun heartbeat(api: HomepageApi, data: VoiceCardFeedBean) =
        api.sendHeartbeat(data.uid ?: 0)

    /**
     * Opens the card sender's profile screen; a missing uid is sent as 0.
     */
    private fun openProfile(bean: VoiceCardFeedBean) {
        UserInfoActivity.Builder(requireActivity(), bean.uid ?: 0).start()
    }

    private fun updatePlayState(state: CardPlayHolder.PlayState) {
    }

    /**
     * Error callback that discards the exception.
     */
    private object IgnoreErrorHandler : (Exception) -> Unit {
        override fun invoke(it: Exception) {
        }
    }

    /**
     * The request body uses the card's uid and id, each 0 when missing.
     */
    private suspend fun likeCard(api: HomepageApi, data: VoiceCardFeedBean) =
        api.sendLike(CardRelationLikeParam(data.uid ?: 0, data.id ?: 0))
}
