/*
 * Shows one user's voice cards as a vertically paged, endless RecyclerView and plays the card that
 * settles on screen through a single shared CardPlayHolder. Starter packs the cards, user id,
 * start index and options into an Intent, and onCreate reads them back before building the toolbar
 * and list, because both read isViewingOthers and canOpt. The adapter reports Int.MAX_VALUE items
 * and maps each adapter position onto cardBeans by modulo, so list positions are far larger than
 * card indexes. The owner gets a menu to mark a card recommended or delete it, while a visitor
 * gets like buttons that send like requests. Three SVGA animations are decoded when the adapter is
 * created and handed to holders as each one finishes loading.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.CardBean
import com.galleza.soulmatch.bean.CardStatus
import com.galleza.soulmatch.timeline.model.LikeRequestResult
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.custom.LoveAnimView
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.dialog.CommonShareDialog
import com.galleza.soulmatch.http.ApiCardRelationLikeParam
import com.galleza.soulmatch.view.like_scroll.LikeScrollView
import com.galleza.soulmatch.viewmodel.VoiceCardViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CardActivity : BaseActivity() {

    companion object

    /**
     * Builds the launch Intent; its extra keys must match the ones loadIntentExtras reads back, or
     * the activity opens with defaults (user -1, no cards, index 0, options allowed).
     */
    class Starter(
            private val context: Context,
            private val userId: Int,
            private val bean: Array<CardBean>,
            private val userInfo: UserModel? = null,
            private val position: Int = 0,
            private val opt: Boolean = true
    ) {
        fun start() {
            val intent = Intent(context, CardActivity::class.java)
            intent.putExtra("card_bean", bean)
            intent.putExtra("user_id", userId)
            intent.putExtra("card_position", position)
            intent.putExtra("can_opt", opt)
            // The user model is only added when one is given; without it loadIntentExtras loads
            // the user from UserRepository instead.
            userInfo?.let { intent.putExtra("user_model", it as Parcelable) }
            context.startActivity(intent)
        }
    }

    /**
     * The setter recomputes isViewingOthers on every assignment, so the id must be set before
     * setupToolbar and the holders read that flag.
     */
    @get:JvmName("cardUserId") @set:JvmName("cardUserId")
    private var userId: Int = -1
        get() {
            return field
        }
        set(value) {
            field = value
            // Any id other than the login uid counts as viewing others, including the default -1
            // when no id was passed.
            isViewingOthers = value != UserManager.ins().loginUid
            AppLog.debug(formatLogMessage("userId=${field} 是否查看他人 $isViewingOthers"))
        }

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: VoiceCardAdapter
    /**
     * The source list the adapter indexes by modulo; loadIntentExtras replaces it, and deleteCard
     * and setRecommend change it in place before calling notifyDataSetChanged.
     */
    private var cardBeans = arrayListOf<CardBean>()
    private var userModel: UserModel? = null
    /**
     * One LiveData shared by every holder, so a user that arrives late from the repository still
     * reaches cards that are already bound.
     */
    private val userLiveData = SettableLiveData<UserModel>()
    private var isViewingOthers = false
    private var canOpt = true
    /**
     * A single player that playCard moves from holder to holder, so at most one card drives
     * playback at a time.
     */
    private val playHolder = CardPlayHolder()
    /**
     * Index into cardBeans of the card to show first, not an adapter position.
     */
    private var cardPosition = -1
    private val voiceCardViewModel: VoiceCardViewModel by lazy {
        ViewModelHelper.of(this).get(VoiceCardViewModel::class.java)
    }

    /**
     * loadIntentExtras has to run first: the toolbar reads isViewingOthers and canOpt, and the
     * list reads cardBeans and cardPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)
        loadIntentExtras()
        setupToolbar()
        setupRecyclerView()
    }

    private fun setupToolbar() {
        // The status bar is transparent (see isStatusBarColorTransparent), so the title guideline
        // is pushed down by its height to keep the buttons below it.
        val statusBarHeight = ScreenWindowUtils.getStatusBarHeight(this)
        findViewById<Guideline>(R.id.title_guideline).setGuidelineBegin(statusBarHeight)
        findViewById<ImageView>(R.id.card_back).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                // Repeated taps caught by the double-click check are dropped, so one tap gives one
                // back press.
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    onBackPressed()
                }
                createOwnerLifecycleJob(job, it)
            }
        }
        // The more menu only appears for the owner's own cards and only when the caller allowed
        // edits.
        if (!isViewingOthers && canOpt) {
            findViewById<ImageView>(R.id.card_more).apply {
                visibility = View.VISIBLE
                enableAccessibilityClick(this)
                setOnClickListener {
                    if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        CartActionDialog(this@CardActivity) {
                            // Maps the adapter position back to a card index, e.g. with 3 cards
                            // position 300001 gives 300001 % 3 = 1, the second card.
                            val position =
                                    layoutManager.findFirstVisibleItemPosition() % cardBeans.size
                            AppLog.debug("CardActivity.opt():position = $position, ${cardBeans.size}")
                            // findFirstVisibleItemPosition can return -1 when no item is laid out,
                            // and -1 % size stays -1 in Kotlin, so this check drops the action.
                            if ((position < 0) || (position >= cardBeans.size)) {
                                return@CartActionDialog
                            }
                            // The dialog reports the chosen action as a code: 1 sets the card as
                            // recommended and 2 asks to delete it.
                            if (it == 1) {
                                setRecommend(cardBeans[position], position)
                            } else if (it == 2) {
                                confirmDelete(cardBeans[position], position)
                            }
                        }.show()
                    }
                    createOwnerLifecycleJob(job, it)
                }
            }
        } else {
            findViewById<ImageView>(R.id.card_more).apply {
                visibility = View.GONE
            }
        }
    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.card_recyclerview)
        adapter = VoiceCardAdapter()
        layoutManager =
                object :
                        SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                    // With one card the endless list would only repeat that card, so vertical
                    // scrolling is turned off.
                    override fun canScrollVertically(): Boolean {
                        return if (cardBeans.size > 1) {
                            super.canScrollVertically()
                        } else {
                            false
                        }
                    }
                }
        // Prefetching one item ahead prepares the next card while the current one is showing.
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 1
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Playback follows the snap: it pauses as soon as a drag starts and the card that
                // settles plays once scrolling is idle. The settling state itself does nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCard()
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    playHolder.pausePlayback()
                }
            }
        })
        // Keeps up to 8 off-screen card views attached, so cards close by can be shown again
        // without rebinding.
        recyclerView.setItemViewCacheSize(8)
        recyclerView.adapter = adapter
        // Start far into the endless list so the user can scroll both ways
        recyclerView.scrollToPosition(cardPosition + cardBeans.size * 100_000)
        // The start position above is cardPosition plus a multiple of the card count, so the
        // modulo still lands on the chosen card, e.g. 5 cards and cardPosition 2 give 500002, and
        // 500002 % 5 = 2. playCard is delayed 300 ms so that scroll has been laid out first.
        recyclerView.postDelayed({ playCard() }, 300)
        // Snapping one card per page keeps the first visible item equal to the card on screen,
        // which playCard and the more menu both rely on.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    /**
     * Saved in onPause and read in onResume, so playback only resumes if it was running when the
     * screen left.
     */
    private var wasPlaying = false

    /**
     * Binds the player to the holder at the first visible position, then starts it. If that holder
     * is not laid out yet, startPlayback runs on whatever the player was bound to before.
     */
    private fun playCard() {
        val position = layoutManager.findFirstVisibleItemPosition()
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        holder?.let {
            // The adapter creates only VoiceCardViewHolder, so this cast matches every holder it
            // returns.
            val viewHolder = it as VoiceCardAdapter.VoiceCardViewHolder
            viewHolder.bindPlayer(playHolder)
        }
        playHolder.startPlayback()
    }

    /**
     * Deletion is refused while only one card is left or when the card is the recommended one,
     * each with its own toast.
     */
    private fun confirmDelete(cardBean: CardBean, position: Int) {
        if (cardBeans.size <= 1) {
            ToastHelper.showDelayed("只有一张声音卡片不能删除哦")
            return
        }
        if (cardBean.isRecommend == 1) {
            ToastHelper.showDelayed("推荐卡片不可删除哦")
            return
        }
        IkAlertDialog.Builder(this)
                .setMessage(R.string.card_activity_del_card_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed before the request so it does not stay up during the
                    // network call.
                    deleteCard(cardBean, position)
                }.create()
    }

    /**
     * Sends the delete request. On a non-null response it closes the loading dialog, then either
     * updates the local state or shows the server's error text, falling back to a fixed message
     * when that text is blank.
     */
    private fun deleteCard(cardBean: CardBean, position: Int) {
        val loadingDialog = LoadingDialog.Builder(this).build()
        deleteVoiceCards(listOf(cardBean.id)).doOnNext {
            if (it != null) {
                loadingDialog.dismiss()
                if (it.isSuccess && it.data?.isSuccess == true) {
                    val loginUid = UserManager.ins().loginUid
                    // The local repository copy for the login user drops the card too, so other
                    // screens that read it stay in step with the server.
                    UserRepository.getInstance(loginUid).deleteCard(
                        loginUid, cardBean.id.toString()
                    )
                    // Playback pauses before the list changes, because the bound holder may now
                    // map to a different card.
                    playHolder.pausePlayback()
                    cardBeans.remove(cardBean)
                    // Removing one card shifts the modulo for every position, e.g. position 400001
                    // went to card 1 of 4 but goes to card 2 of 3, so the whole data set is
                    // rebound.
                    adapter.notifyDataSetChanged()
                    recyclerView.postDelayed({ playCard() }, 300)
                    ToastHelper.showDelayed("删除成功")
                } else {
                    ToastHelper.showDelayed(
                            if (it.errorMsg.isNullOrBlank()) {
                                "网络不给力"
                            } else {
                                it.errorMsg
                            }
                    )
                }
            }
        }.subscribe()
    }

    /**
     * Only a card that is not already recommended and not checking, failed or deleted can be sent
     * to the view model. Each rejected case shows its own toast.
     */
    private fun setRecommend(cardBean: CardBean, position: Int) {
        if (cardBean.isRecommend == 1) {
            ToastHelper.showDelayed("该卡片已是推荐卡片")
            return
        }
        if (cardBean.status == CardStatus.CHECKING.type) {
            ToastHelper.showDelayed("审核中的卡片不可设为推荐哦")
            return
        }
        if (cardBean.status == CardStatus.NOPASS.type) {
            ToastHelper.showDelayed("审核不通过的卡片不可设为推荐哦")
            return
        }
        if (cardBean.status == CardStatus.DELETE.type) {
            ToastHelper.showDelayed("已删除的卡片不可设为推荐哦")
            return
        }
        voiceCardViewModel.setRecommend(cardBean.id).observe(this) { result ->
            if (result.isSuccess && result.data?.isSuccess == true) {
                playHolder.pausePlayback()
                // Selects the card that was recommended in the same tab plus the target card. The
                // target is flagged and the others cleared, so the loaded list keeps at most one
                // recommended card per tab.
                cardBeans.filter {
                    (it.isRecommend == 1 && it.tabId == cardBean.tabId) ||
                            it.id == cardBean.id
                }.forEach {
                    if (it.id == cardBean.id) {
                        cardBean.isRecommend = 1
                    } else {
                        it.isRecommend = 0
                    }
                }
                adapter.notifyDataSetChanged()
                recyclerView.postDelayed({ playCard() }, 300)
                ToastHelper.showDelayed("设为推荐卡片成功")
                // userId equals the login uid here because the menu only appears when the viewer
                // is not viewing others.
                UserRepository.getInstance(userId).setRecommendFinished()
            } else {
                ToastHelper.showDelayed("网络不给力")
            }
        }
    }

    private fun loadIntentExtras() {
        // Reads the keys that Starter writes. Array entries that are not CardBean are skipped, and
        // when the array is absent cardBeans stays empty.
        intent.extras?.run {
            this@CardActivity.userId = getInt("user_id", -1)
            val array = getParcelableArray("card_bean")
            if (array != null) {
                val originCardList = arrayListOf<CardBean>()
                array.forEach {
                    if (it is CardBean) {
                        originCardList.add(it)
                    }
                }
                cardBeans = originCardList
            }
            userModel = getParcelable("user_model")
            cardPosition = getInt("card_position", 0)
            canOpt = getBoolean("can_opt", true)
        }
        // A passed user model is posted straight away. Otherwise the user repository is observed
        // and each non-null user is converted to a UserModel and posted.
        userModel?.run {
            userLiveData.postValue(this)
        } ?: apply {
            UserRepository.getInstance(this.userId).observeUserModel(this) {
                it?.run {
                    userLiveData.postValue(with(AppHelpers) { user.toModel() })
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (wasPlaying) {
            // Resumes by calling the same clickAction that a tap on the card triggers.
            playHolder.clickAction.invoke()
        }
    }

    override fun onPause() {
        super.onPause()
        // Records whether playback was running, checked with playState.isAtLeast(PLAY), before
        // pausing it, so onResume can restart only what was playing.
        wasPlaying = playHolder.playState.isAtLeast(CardPlayHolder.PlayState.PLAY)
        if (wasPlaying) {
            playHolder.pausePlayback()
        }
    }

    override fun onStop() {
        super.onStop()
        // Brings the still cover back while the screen is hidden.
        playHolder.showCover()
    }

    override fun onDestroy() {
        super.onDestroy()
        playHolder.stopPlayback()
        playHolder.release()
        // Empties the waiting lists so decodes that finish after destroy have no holders to
        // update.
        adapter.clearWaiters()
    }

    /**
     * Makes the content draw under the status bar, which is why the toolbar and each card shift
     * their guidelines by the status bar height.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Inner class so holders can reach the activity's cards, player, user LiveData and flags
     * directly.
     */
    inner class VoiceCardAdapter : RecyclerView.Adapter<VoiceCardAdapter.VoiceCardViewHolder>() {

        /**
         * Decoded animations, null until their decode completes. Holders bound after that point
         * receive them directly in attachEffects.
         */
        private var waveEntity: SVGAVideoEntity? = null
        private var loveBtnEntity: SVGAVideoEntity? = null
        private var loveHeartEntity: SVGAVideoEntity? = null
        // Holders waiting for an animation that is still loading; null once it has loaded
        private var waveWaiters: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveBtnWaiters: ArrayList<VoiceCardViewHolder>? = arrayListOf()
        private var loveHeartWaiters: ArrayList<VoiceCardViewHolder>? = arrayListOf()

        /**
         * Each decode stores its entity, applies it to the holders queued so far, then sets the
         * queue to null so attachEffects stops queueing. onError keeps the entity null, so queued
         * holders get no effect.
         */
        init {
            SVGAParser.shareParser().apply {
                decodeFromAssets("home/home_avatar_wave.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        waveEntity = videoItem
                        waveWaiters?.forEach {
                            it.setWaveEffect(videoItem)
                        }
                        waveWaiters = null
                    }

                    override fun onError() {
                    }
                })
                decodeFromAssets("home/home_love_btn.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        loveBtnEntity = videoItem
                        loveBtnWaiters?.forEach {
                            it.setLoveBtnEffect(videoItem)
                        }
                        loveBtnWaiters = null
                    }

                    override fun onError() {
                    }
                })
                decodeFromAssets("home/home_love_heart.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        loveHeartEntity = videoItem
                        loveHeartWaiters?.forEach {
                            it.setLoveHeartEffect(videoItem)
                        }
                        loveHeartWaiters = null
                    }

                    override fun onError() {
                    }
                })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceCardViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_card_voice, parent, false)
            return VoiceCardViewHolder(view)
        }

        override fun onBindViewHolder(holder: VoiceCardViewHolder, position: Int) {
            // Skips binding when there are no cards, which also avoids a modulo by zero, and for
            // negative positions.
            if (cardBeans.isNotEmpty() && position >= 0) {
                cardBeans.get(position % cardBeans.size).run {
                    holder.bind(this)
                }
            }
        }

        override fun getItemCount(): Int {
            // Reports an effectively endless count so the list can start far from both ends and
            // page in either direction.
            return Int.MAX_VALUE
        }

        fun clearWaiters() {
            waveWaiters?.clear()
            loveBtnWaiters?.clear()
            loveHeartWaiters?.clear()
        }

        /**
         * Holds the views of one card page. bind can run many times as the holder is recycled,
         * while bindPlayer only runs for the card being played.
         */
        inner class VoiceCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Saved by bind and read later by bindPlayer for the voice and background URLs.
             */
            private var cardBean: CardBean? = null
            private val avatarView: HomeBigAvatarView =
                    itemView.findViewById(R.id.voice_card_avatar)
            private val likeScrollView: LikeScrollView =
                    itemView.findViewById(R.id.voice_card_like_scroll)
            private val shareButton: View = itemView.findViewById(R.id.voice_card_share)
            private val loveAnim: LoveAnimView = itemView.findViewById(R.id.voice_card_love_anim)
            private val loveAnimGroup: View = itemView.findViewById(R.id.voice_card_love_anim_group)
            private val titleGuideline: Guideline =
                    itemView.findViewById(R.id.voice_item_title_guideline)
            private val checkingText: TextView = itemView.findViewById(R.id.voice_card_checking)
            private val coverImage: SimpleDraweeView = itemView.findViewById(R.id.voice_card_cover)
            private val renderView: TextureRenderView =
                    itemView.findViewById(R.id.voice_card_renderview)
            private val playButton: View = itemView.findViewById(R.id.voice_card_play)
            private val progressBar: ProgressBar = itemView.findViewById(R.id.voice_card_pb)
            private val recommendView: View = itemView.findViewById(R.id.voice_card_recommend)
            /**
             * A new controller is made on each bind for the current card and handed to the player
             * as its playbackListener.
             */
            private var doubleTapListener: VoiceCardController? = null
            /**
             * Kept as one instance per holder: LiveData ignores a repeat registration of the same
             * observer with the same owner, so rebinding does not stack observers.
             */
            private val userObserver =
                    Observer<UserModel> {
                        it?.run {
                            bindUser(this)
                        }
                    }

            fun bind(cardBean: CardBean) {
                this.cardBean = cardBean
                val statusBarHeight =
                        ScreenWindowUtils.getStatusBarHeight(this@CardActivity)
                titleGuideline.setGuidelineBegin(statusBarHeight)
                setupDoubleTap(cardBean)
                // Video cards use their cover URL as the still image, while other card types use
                // the background URL itself.
                val cover =
                        if (cardBean.backgroundType == BackgroundType.VIDEO.type) {
                            cardBean.coverUrl
                        } else {
                            cardBean.backgroundUrl
                        }
                // The cover is made visible again on every bind, so a recycled holder always
                // starts on the still image.
                loadCover(cover)
                observeUser()
                bindShare(cardBean, cover)
                attachEffects(waveEntity, loveBtnEntity, loveHeartEntity)
            }

            private fun loadCover(cover: String?) {
                coverImage.setImageURI(cover)
                coverImage.visibility = View.VISIBLE
            }

            private fun observeUser() {
                userLiveData.observe(this@CardActivity, userObserver)
            }

            private fun setupDoubleTap(cardBean: CardBean) {
                doubleTapListener = VoiceCardController(
                        likeScrollView, cardBean.uid, cardBean.id
                )
            }

            /**
             * Applies each animation that has loaded and queues this holder for the rest. A queue
             * that is already null means that entity was loaded and applied here.
             */
            fun attachEffects(
                    wave: SVGAVideoEntity?,
                    btn: SVGAVideoEntity?,
                    heart: SVGAVideoEntity?
            ) {
                if (wave != null) {
                    setWaveEffect(wave)
                } else {
                    waveWaiters?.add(this)
                }
                if (btn != null) {
                    setLoveBtnEffect(btn)
                } else {
                    loveBtnWaiters?.add(this)
                }
                if (heart != null) {
                    setLoveHeartEffect(heart)
                } else {
                    loveHeartWaiters?.add(this)
                }
            }

            /**
             * After the wave asset is swapped, any avatar animation that is already running is
             * stopped.
             */
            fun setWaveEffect(wave: SVGAVideoEntity) {
                avatarView.setWaveSvga(wave)
                avatarView.run {
                    if (isAvatarPlaying()) {
                        stopAvatarAnimation()
                    }
                }
            }

            fun setLoveBtnEffect(btn: SVGAVideoEntity) {
                loveAnim.setLoveBtnEntity(btn)
            }

            fun setLoveHeartEffect(heart: SVGAVideoEntity) {
                loveAnim.setLoveHeartEntity(heart)
            }

            /**
             * Points the shared player at this holder's cover, render view, avatar, progress bar
             * and play button. A background URL is passed as the video source only for video
             * cards, and an empty string otherwise.
             */
            fun bindPlayer(playHolder: CardPlayHolder) {
                playHolder.bind(
                    coverImage, cardBean?.voiceUrl ?: "", renderView,
                    if (cardBean?.backgroundType == BackgroundType.VIDEO.type) {
                        cardBean?.backgroundUrl ?: ""
                    } else {
                        ""
                    }
                )
                playHolder.bigAvatarView = avatarView
                playHolder.progressBar = progressBar
                playHolder.playbackListener = doubleTapListener
                playHolder.controlsView = playButton
                enableAccessibilityClick(itemView)
                // A tap on the card runs the player's clickAction, after the same double-click
                // guard used elsewhere.
                itemView.setOnClickListener {
                    if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        playHolder.clickAction.invoke()
                    }
                    createOwnerLifecycleJob(job, it)
                }
                // adapterPosition is the large endless-list position, not the card index.
                playHolder.setPosition(adapterPosition)
            }

            private fun bindUser(model: UserModel) {
                // The nickname passes through removeSpecialChars before display, while birth,
                // gender and location are shown as given.
                avatarView.setAvatar(model.portrait, model.gender)
                avatarView.setInfo(
                        removeSpecialChars(model.nick),
                        model.birth,
                        model.gender
                )
                avatarView.setLocation(model.location)
            }

            /**
             * The owner sees the share button, the checking label and the recommend badge. A
             * visitor sees the like animation group instead, and the share button is hidden but
             * still takes up its space.
             */
            private fun bindShare(cardBean: CardBean, cover: String) {
                if (!isViewingOthers) {
                    shareButton.visibility = View.VISIBLE
                    loveAnimGroup.visibility = View.GONE
                    enableAccessibilityClick(shareButton)
                    shareButton.setOnClickListener {
                        if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            // Skips building the dialog if the activity is closing by the time the
                            // coroutine runs.
                            if (isFinishing || isDestroyed) return@launch
                            CommonShareDialog(this@CardActivity).also { dialog ->
                                dialog.setShareData(ShareInfo().apply {
                                    appId = 1001
                                    requestId = cardBean.id
                                    targetUrl = cover
                                    shareFlags = cardBean.uid
                                    summary = cardBean.backgroundId.toString()
                                    dramaId = cardBean.dramaId.toString()
                                })
                            }.show()
                        }
                        createOwnerLifecycleJob(job, it)
                    }
                    // INVISIBLE rather than GONE keeps the label's space, so the layout does not
                    // move between checking and approved cards.
                    if (cardBean.status == CardStatus.CHECKING.type) {
                        checkingText.visibility = View.VISIBLE
                    } else {
                        checkingText.visibility = View.INVISIBLE
                    }
                    // The recommend badge also depends on canOpt, so callers that disallow edits
                    // never see it.
                    if (cardBean.isRecommend == 1 && canOpt) {
                        recommendView.visibility = View.VISIBLE
                    } else {
                        recommendView.visibility = View.GONE
                    }
                } else {
                    recommendView.visibility = View.GONE
                    loveAnimGroup.visibility = View.VISIBLE
                    shareButton.visibility = View.INVISIBLE
                    // The first tap and later taps are handled separately: the first sends a plain
                    // like, and later ones send the tap count.
                    loveAnim.setOnLoveClickListener(
                            object : LoveAnimView.LoveClickListener {
                                override fun onFirstLoveClick() {
                                    sendFirstLike(cardBean)
                                }

                                override fun onMoreLoveClick(clickCount: Int) {
                                    sendLike(cardBean, clickCount)
                                }
                            }
                    )
                    // Restores the liked state from the card without playing the animation when
                    // the card is rebound.
                    loveAnim.setLovedWithoutAnim(cardBean.likeStatus == 1)
                }
            }

            /**
             * Sends the first like. If the returned relation equals the BLACK ordinal, it shows
             * the server's message and leaves the card unliked. Otherwise likeStatus becomes 1, so
             * a later rebind shows the card as liked. onComplete calls setFirstLoved(true).
             */
            private fun sendFirstLike(cardBean: CardBean) {
                launchRequestForActivity(
                        this@CardActivity,
                        LikeRelationService::class.java,
                        {
                            likeRelation(
                                    ApiCardRelationLikeParam(
                                            cardBean.uid, cardBean.id
                                    )
                            )
                        },
                        {
                            it.data?.run {
                                if (this.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                                    ToastHelper.showDelayed(this.message)
                                    return@launchRequestForActivity
                                }
                                cardBean.likeStatus = 1
                                AppLog.debug(formatLogMessage("first love click success"))
                            }
                        },
                        onComplete = {
                            loveAnim.setFirstLoved(true)
                        },
                )
            }

            /**
             * Sends a repeat like with the tap count, showing the server's message when the
             * relation is BLACK. likeStatus is not changed here because the first like has already
             * set it.
             */
            private fun sendLike(cardBean: CardBean, clickCount: Int) {
                launchRequestForActivity(
                        this@CardActivity,
                        LikeRelationService::class.java,
                        {
                            likeRelation(
                                    ApiCardRelationLikeParam(
                                            cardBean.uid, cardBean.id, clickCount
                                    )
                            )
                        },
                        {
                            it.data?.run {
                                if (this.mUserRelation == LikeRequestResult.Relation.BLACK.ordinal) {
                                    ToastHelper.showDelayed(this.message)
                                    return@launchRequestForActivity
                                }
                                AppLog.debug(formatLogMessage("more love click $clickCount success"))
                            }
                        },
                )
            }
        }
    }
}
