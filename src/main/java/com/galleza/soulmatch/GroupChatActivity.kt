/*
 * Runs a multi-person chat room screen. onCreate parses the room info that ChatLauncher stored in
 * the intent and hands its ids to the view model, which loads the room. The rest of the setup is
 * posted to run after the first layout pass. LiveData observers then drive the message list, the
 * mute state, the mention counter, entry banners and gift messages; gift messages feed a bubble
 * view and, above a unit-price threshold, a spine/video play queue. Heavy views are inflated from
 * ViewStubs on first use and cached in nullable fields, and the companion open() checks the group
 * list and join permission before launching.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.GroupChatTextContent
import com.galleza.soulmatch.bean.IMEmotionContent
import com.galleza.soulmatch.bean.RefsData
import com.galleza.soulmatch.http.GroupChatInfo
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.model.GroupChatViewModel
import com.galleza.soulmatch.model.GroupGiftConfigViewModel
import com.galleza.soulmatch.view.BroadcastChannelView
import com.galleza.soulmatch.view.EmojiconView
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatEnterGroupView
import com.galleza.soulmatch.view.GroupChatGiftBubbleView
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.GroupChatMemberListDialog
import com.galleza.soulmatch.view.MessageImageView
import com.galleza.soulmatch.view.SpineControlView
import com.galleza.soulmatch.view.VideoGiftControlView
import com.galleza.soulmatch.viewmodel.GiftTipsViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean
import kotlinx.coroutines.GlobalScope
import kotlin.Pair

/**
 * Intent extra key: ChatLauncher writes the room info under it as JSON, and onCreate reads it back
 * with gson.
 */
private const val CHAT_INFO = "chat_info"

/**
 * 多人聊天室
 */
class GroupChatActivity : BaseActivity(), LiveIdProvider {

    /**
     * Holds liveId, slotId, interval, the message list and the send strategy; every send and
     * resend goes through its messageStrategy and is skipped while that is null.
     */
    val viewModel: GroupChatViewModel by viewModels(factoryProducer = GroupChatViewModelFactoryProvider)

    private val giftConfigViewModel: GroupGiftConfigViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    val giftTipsViewModel: GiftTipsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Released in onDestroy.
     */
    private var selectedGift: ReleasableResource? = null

    private var videoGiftView: VideoGiftControlView? = null
    private var spineView: SpineControlView? = null
    /**
     * Created by ensureSpineAndVideo only once both the spine view and the video view exist;
     * stopped in onPause, emptied in onStop, released in onDestroy.
     */
    private var giftPlayQueue: GiftPlayQueue? = null
    private var giftWall: GroupChatGiftWallView? = null
    /**
     * Set together with giftWall in ensureGiftWall, so both stay null until the wall is first
     * opened or its inflation fails.
     */
    private var onGiftSentHolder: GiftWallController? = null

    private var giftBubbleView: GroupChatGiftBubbleView? = null

    private var enterGroupView: GroupChatEnterGroupView? = null
    private var enterGroupPresenter: EnterGroupPresenter? = null

    /**
     * Title layout height plus status bar space height, measured in alreadyInflateUI; stays 0
     * until then and is used as the top margin of the views stacked under the title bar.
     */
    private var topBarHeight: Int = 0

    /**
     * Last mute state applied, so the forbid observer rebuilds the input bar only when the value
     * actually changes.
     */
    private var forbidden = false

    // gifts below this unit price are only animated for their sender or receiver
    private var minGoldForPlay = 520

    // Set until the first list arrives, so that list scrolls to its end (GroupChatListObserver).
    internal var isInitialized = true

    private val emotionList = ArrayList<IMEmotionContent>()
    /**
     * The adapter is built on this same list instance.
     */
    private val emotionAdapter = GifAdapter(emotionList)

    private val messageAdapter = GroupChatAdapter()
    /**
     * Vertical and not reversed, so the newest message is at position itemCount - 1.
     */
    private val messageLayoutManager = SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    /**
     * Created in initEmotionLayer; null before that.
     */
    private var emotionLayer: EmotionSearchDebouncer? = null

    /**
     * These accessors expose private state to helper classes such as GroupChatListObserver and
     * GroupChatTextWatcher, which receive the activity.
     */
    internal val layoutManager get() = messageLayoutManager

    internal fun getAdapter() = messageAdapter

    internal fun getEmotionAdapter() = emotionAdapter

    internal fun getEmotionLoader() = emotionLayer

    internal fun callEnsureGiftWall() = ensureGiftWall()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        val chatInfo = intent.getStringExtra(CHAT_INFO)
        // A missing or malformed extra makes info null; the view model then keeps its defaults and
        // reqInfo is never called.
        val info = try {
            gson.fromJson(chatInfo, GroupChatInfo::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null
        }
        info?.let {
            viewModel.liveId = info.liveId
            viewModel.slotId = info.slot
            viewModel.interval = it.sendInterval
            viewModel.reqInfo()
            findViewById<TextView>(R.id.groupChatName)
                    .text = it.title
        }
        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        val statusBarHeight = ScreenWindowUtils.getStatusBarHeight(this)
        // Sizes the spacer to the status bar height because the status bar is transparent
        // (isStatusBarColorTransparent) and the content draws under it.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, statusBarHeight)

        GroupChatState.enter()

        // Posting to the decor view defers setup until after the first layout pass, so the
        // measuredHeight values read for topBarHeight are already set.
        window.decorView.post {
            alreadyInflateUI()
        }
    }

    private fun alreadyInflateUI() {
        // The posted runnable can run after the activity has started finishing, and in that case
        // it skips all setup.
        if (isFinishing || isDestroyed) return

        // An entry event shows a banner; the banner view and its presenter are inflated on the
        // first event.
        viewModel.enterRoom.observe(this, Observer { pair ->
            if (pair != null) {
                ensureEnterGroupView()
                enterGroupPresenter?.show(pair)
            }
        })
        giftPlayQueue?.stopPlay()
        // Each gift message goes to the bubble view and then to playGiftEffect, which decides
        // whether to animate it.
        viewModel.giftMessage.observe(this, Observer { bean ->
            if (bean != null) {
                ensureGiftBubble()
                giftBubbleView?.pushGift(bean)
                playGiftEffect(bean)
            }
        })
        initTitleBar()
        initUnread()
        initRecyclerView()
        initForbid()
        initWidget()
        initEmotionLayer()
        initGiftTips()

        val titleLayout = findViewById<FrameLayout>(R.id.groupChatTitleLayout)
        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        // The broadcast view, the entry banner and the gift bubble are placed below this combined
        // height.
        topBarHeight = titleLayout.measuredHeight + statusBarSpace.measuredHeight

        val broadcastView = findViewById<BroadcastChannelView>(R.id.broadcastView)
        val broadcastParams = broadcastView.layoutParams
        if (broadcastParams != null && broadcastParams is ViewGroup.MarginLayoutParams) {
            broadcastParams.height = ChatLayoutMetrics.broadcastHeight()
            // Places the broadcast strip 10dp below the title bar and status bar.
            broadcastParams.topMargin = topBarHeight + dpToPxInt(10)
        }

        // keeps the @ hint above the input bar, the soft input panel and the gift wall
        findViewById<FrameLayout>(R.id.messageContainer)
                .addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
                    if (bottom <= 0) return@addOnLayoutChangeListener
                    val inputTop = findViewById<RelativeLayout>(R.id.groupChatBottomLayout).top
                    val panel = findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                    val panelTop = if (panel.visibility == View.VISIBLE) panel.top else bottom
                    val wall = giftWall
                    val emptyTop = if (wall != null && wall.visibility == View.VISIBLE) {
                        wall.findViewById<View>(R.id.giftWallEmptyTop)
                    } else {
                        null
                    }
                    val wallTop = emptyTop?.top ?: bottom
                    val minTop = min(inputTop, min(panelTop, wallTop))

                    val atLayout = findViewById<FrameLayout>(R.id.groupChatAtLayout)
                    val params = atLayout.layoutParams as FrameLayout.LayoutParams
                    val offset = bottom - minTop
                    // Layout params are reassigned only when the margin changes, because the
                    // assignment requests another layout, which would call this listener again.
                    if (params.bottomMargin != dpToPxInt(25) + offset) {
                        params.bottomMargin = offset + dpToPxInt(25)
                        atLayout.layoutParams = params
                    }

                    // When the list is idle but not at its end and the user is typing or has the
                    // emoji panel open, it scrolls to the last message so the message stays
                    // visible above the grown input area.
                    if (bottom > 0) {
                        val content = findViewById<RecyclerView>(R.id.groupChatContent)
                        if (content.canScrollVertically(1)) {
                            val idle = content.scrollState == RecyclerView.SCROLL_STATE_IDLE
                            val inputActive = findViewById<ImageView>(R.id.groupChatEmoji).isSelected
                                    || findViewById<AppCompatEditText>(R.id.groupChatText).isFocused
                            val itemCount = messageAdapter.itemCount
                            if (idle && inputActive && itemCount > 0) {
                                content.smoothScrollToPosition(itemCount - 1)
                            }
                        }
                    }
                }

        lifecycleScope.launch {
            // await suspends inside lifecycleScope, so the threshold update is dropped if the
            // activity is destroyed first.
            val config = giftConfigViewModel.groupGiftConfig.await()
            minGoldForPlay = config?.minGoldForPlay ?: 520
        }
    }

    private fun initTitleBar() {
        findViewById<RelativeLayout>(R.id.back)
                .let {
                    ViewEffects.addPressEffect(it)
                    it.setOnClickListener { finish() }
                }

        findViewById<ImageView>(R.id.groupChatMember)
                .let {
                    ViewEffects.addPressEffect(it)
                    // The listener receives the activity and opens the member list from it.
                    it.setOnClickListener(GroupChatMemberListClickListener(this))
                }
    }

    private fun initWidget() {
        findViewById<FrameLayout>(R.id.groupChatAtLayout).let {
            ViewEffects.addPressEffect(it)
            // Tapping the mention indicator is handled by AtListClickListener with this activity.
            it.setOnClickListener(AtListClickListener(this))
        }

        findViewById<AppCompatEditText>(R.id.groupChatText).let { editText ->
            editText.imeOptions = EditorInfo.IME_ACTION_SEND
            editText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
            // Both the IME send action and the Enter key route through the submit button's click,
            // and only while it is enabled, so keyboard sends obey the same enabled state as the
            // button; both return true to consume the event.
            editText.setOnEditorActionListener { _, actionId, _ ->
                AppLog.debug(formatLogMessage("OnEditorAction(): $actionId"))
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val sendView = findViewById<TextView>(R.id.groupChatSubmit)
                    if (sendView.isEnabled) sendView.performClick()
                    true
                } else {
                    false
                }
            }
            editText.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    val sendView = findViewById<TextView>(R.id.groupChatSubmit)
                    if (sendView.isEnabled) sendView.performClick()
                    true
                } else {
                    false
                }
            }
            // The watcher receives the activity, which it reaches through the internal accessors
            // above.
            editText.addTextChangedListener(GroupChatTextWatcher(this))
        }

        findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                .setIgnoreRecommendHeight(true)

        findViewById<TextView>(R.id.groupChatSubmit)
                .let {
                    ViewEffects.addPressEffect(it)
                    // The submit button is the single entry point that sendMessage is reached
                    // through.
                    it.setOnClickListener { sendMessage() }
                }

        findViewById<EmojiconView>(R.id.groupChatEmojiView).let {
            it.setOnEmojiconBackspaceClickedListener {
                // Backspace and emoji taps from the panel edit the same input field the send
                // button reads.
                EmojiconView.sendBackspace(findViewById(R.id.groupChatText))
            }
            it.setOnEmojiconClickedListener { emojicon ->
                EmojiconView.insertEmojicon(findViewById(R.id.groupChatText), emojicon)
            }
        }

        findViewById<ImageView>(R.id.groupChatAlbum)
                .let {
                    ViewEffects.addPressEffect(it)
                    // Picked photos are mapped to their paths, with a null result treated as an
                    // empty list that onImageSubmit ignores.
                    it.setOnClickListener { PhotoPickHelper.pickImage(this, false, 1F, 4) { photos -> onImageSubmit(photos.orEmpty().map { photo -> photo.path }) } }
                }

        findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                .setIgnoreRecommendHeight(true)

        findViewById<ImageView>(R.id.groupChatEmoji)
                .let {
                    ViewEffects.addPressEffect(it)
                    // Selecting the emoji button shows the panel; deselecting it hands focus back
                    // to the soft keyboard through KPSwitchConflictUtil.
                    it.setOnClickListener { emoji ->
                        emoji.isSelected = !emoji.isSelected
                        val panel = findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                        if (emoji.isSelected) {
                            panel.visibility = View.VISIBLE
                        } else {
                            KPSwitchConflictUtil.showKeyboard(panel, findViewById<AppCompatEditText>(R.id.groupChatText))
                        }
                    }
                }

        // When the keyboard appears it has replaced the panel, so the emoji button is deselected;
        // when it hides, the emotion suggestion list is hidden too.
        keyboardChangeLis = { visible ->
            KeyboardState.setVisible(visible)
            findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
                    .requestLayout()
            if (visible) findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            if (!visible) hideEmotionList()
        }

        findViewById<ImageView>(R.id.groupChatGiftEntry)
                .let {
                    ViewEffects.addPressEffect(it)
                    // Opening from the entry icon passes no message, so no receiver is
                    // preselected.
                    it.setOnClickListener { showGiftWall(null) }
                }
    }

    /**
     * Despite its name, this always closes: it deselects the emoji button and hides both panel and
     * keyboard. It is called before previews, gift wall openings and mute changes, and exceptions
     * from the panel utility are swallowed.
     */
    internal fun toggleEmotion() {
        findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
        try {
            KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout))
        } catch (e: Exception) {
        }
    }

    override fun getLiveId(): Int {
        return viewModel.liveId
    }

    private fun imageMessages(): List<GroupChatBean> {
        // Returns an empty list while the message LiveData has no value yet; the preview uses its
        // order to find the tapped image's index.
        return viewModel.messages.value?.filter { it.isImage() } ?: emptyList()
    }

    private fun hideEmotionList() {
        val emotionListView = findViewById<RecyclerView>(R.id.groupChatEmotionList)
        if (emotionListView.visibility == View.VISIBLE) {
            emotionListView.visibility = View.GONE
        }
    }

    private fun initUnread() {
        // The unread dot counts the normal, tease, system and family conversation types together.
        ImCenter.countUnread(ConversationContactType.NORMAL, ConversationContactType.TEASE,
                ConversationContactType.SYSTEM, ConversationContactType.FAMILY).observe(this, Observer { count ->
            findViewById<TextView>(R.id.imUnread).visibility = if (count > 0) View.VISIBLE else View.GONE
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        val content = findViewById<RecyclerView>(R.id.groupChatContent)
        content.adapter = messageAdapter
        content.layoutManager = messageLayoutManager
        // Each key maps a click kind reported by GroupChatAdapter to a handler: 1 avatar, 4
        // message content, 8 sender profile, 32 receiver profile, 2 resend, 16 mention of the
        // sender.
        messageAdapter.viewTypeFactories.apply {
            put(1, AvatarClickHandler(this@GroupChatActivity))
            // content click: preview images, resend gifts
            put(4) { msg ->
                val log = formatLogMessage("GroupChatAdapter.onContentClick():${msg.content}")
                // Stays 0, the first image, when the tapped message is not found in the image
                // list.
                var index = 0
                AppLog.debug(log)
                toggleEmotion()
                val type = msg.type
                if (type == GroupChatMessageType.IMAGE.value) {
                    val imageView = MessageImageView(this@GroupChatActivity)
                    val images = imageMessages()
                    val indexOf = images.indexOf(msg)
                    if (indexOf >= 0) {
                        index = indexOf
                    }
                    val photos = ArrayList<PhotoContract.ImageMediaItem>()
                    for (bean in images) {
                        val photo = PhotoContract.ImageMediaItem()
                        val imageContent = bean.parseContent().imageContent
                        var url = imageContent.url
                        // Falls back to the local path when the remote url is blank, so the image
                        // can still be previewed.
                        if (url.isBlank()) {
                            url = imageContent.localUrl
                        }
                        photo.key = url
                        // The message id travels with each url as the item value.
                        photo.value = bean.msgId.toString()
                        photos.add(photo)
                    }
                    IKPhotoPresent().attach(this@GroupChatActivity, imageView).setFitsSystemWindows2(true)
                            .setData(photos, index).show()
                } else if (type == GroupChatMessageType.GIFT.value || type == GroupChatMessageType.LUCK_GIFT.value) {
                    // Tapping a normal or luck gift message opens the gift wall with its sender
                    // preselected.
                    giftResendAction(msg)
                }
            }
            put(8) { message ->
                UserInfoActivity.Builder(this@GroupChatActivity, message.senderId()).start()
            }
            put(32) { message ->
                UserInfoActivity.Builder(this@GroupChatActivity, message.receiverId()).start()
            }
            put(2) { message ->
                viewModel.messageStrategy?.resendMessage(message)
            }
            put(16) { message ->
                atAction(message.sendUser)
            }
        }
        viewModel.messages.observe(this, GroupChatListObserver(this))
        // Counts below 1 return early and do not hide the indicator; counts above 99 show as
        // "99+", for example 150 becomes "99+".
        viewModel.atNum.observe(this, Observer { num ->
            if (num < 1) return@Observer
            findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.chatListUnread).text = if (num > 99) "99+" else num.toString()
        })
        // Touching the list closes the input panels; returning false leaves scrolling and clicks
        // to the RecyclerView.
        content.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleEmotion()
            }
            false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initForbid() {
        viewModel.forbid.observe(this, Observer { isForbid ->
            if (forbidden == isForbid) return@Observer
            forbidden = isForbid
            changeForbidLayout()
        })
        viewModel.forbidTime.observe(this, Observer { forbidTime ->
            if (forbidTime > -1) {
                // Values of -1 or lower are ignored, so the text keeps its last countdown.
                findViewById<TextView>(R.id.groupChatForbid).text =
                        formatDuration(forbidTime) + "后解除禁言"
            }
        })
    }

    private fun initGiftTips() {
        // A null message changes nothing and an empty one hides the tip; otherwise the background
        // depends on showExpireBag.
        giftTipsViewModel.expireOrNewTipsMsg.observe(this, Observer { msg ->
            if (msg != null) {
                val tips = findViewById<TextView>(R.id.groupChatGiftTips)
                if (msg.isNotEmpty()) {
                    tips.visibility = View.VISIBLE
                    tips.text = msg
                    tips.setBackgroundResource(if (giftTipsViewModel.showExpireBag) {
                        R.drawable.wall_icon_tips_bg
                    } else {
                        R.drawable.wall_icon_tips_bag_bg
                    })
                } else {
                    tips.visibility = View.GONE
                }
            }
        })
        // Starts the request whose result arrives through expireOrNewTipsMsg.
        giftTipsViewModel.getShowIconTips()
    }

    /**
     * With a message, the sender's id is passed as the only receiver and the sender is set on the
     * wall. Without one, an empty receiver array is passed. Both calls are skipped when inflation
     * failed, because giftWall and its presenter are set together.
     */
    internal fun showGiftWall(bean: GroupChatBean?) {
        ensureGiftWall()
        if (bean != null) {
            onGiftSentHolder?.show(intArrayOf(bean.senderId()))
            val wall = giftWall
            if (wall != null) {
                wall.setUser(bean.sendUser)
                return
            }
        }
        onGiftSentHolder?.show(IntArray(0))
    }

    private fun ensureGiftWall() {
        // A ViewStub leaves the hierarchy once inflated, so the null check on giftWall keeps
        // inflation to the first call.
        if (giftWall == null) {
            val view = findViewById<ViewStub>(R.id.giftWallStub)
                    ?.inflate() as GroupChatGiftWallView?
            if (view != null) {
                val presenter = object : GiftWallController(30000, view, view) {
                    // Every gift sent from this wall is stamped with the room's liveId as a string
                    // before the base send.
                    override fun sendGift(gift: GiftBean, fromBag: Boolean) {
                        gift.liveId = viewModel.liveId.toString()
                        super.sendGift(gift, fromBag)
                    }
                }
                onGiftSentHolder = presenter
                view.pGiftWall = presenter
                view.giftTipsViewModel = giftTipsViewModel

                view.findViewById<GiftWallTopView>(R.id.giftWallTopView)
                        .clickAction = GiftReceiverPicker(this, view)
                giftWall = view
            }
        }
    }

    /**
     * Stands in for a mention inside the input text: its width is measured from blockText and
     * draws blockText at the span position. extra carries the mentioned user's id, which
     * sendMessage reads back.
     */
    class MentionSpan(
        private val blockText: String,
        private val color: Int,
        val extra: Any
    ) : ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return paint.measureText(blockText).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            canvas.drawText(blockText, 0, blockText.length, x, y.toFloat(), paint)
        }
    }

    private fun sendMessage() {
        val atText = findViewById<AppCompatEditText>(R.id.groupChatText)
        val editable = atText.text
        if (null != editable) {
            // getSpans returns the mention spans inside the full text, which become the message's
            // refs.
            val items = editable.getSpans(0, editable.length, MentionSpan::class.java)
            val messageData = GroupChatContent(textContent = GroupChatTextContent(editable.toString()))
            if (items.isNotEmpty()) {
                val refsData = ArrayList<RefsData>()
                for (item in items) {
                    val start = editable.getSpanStart(item)
                    // The span end is exclusive, so 1 is subtracted to make it inclusive: in "hi
                    // @Ann " the span covers 3 until 8, giving the range [3, 7].
                    val end = editable.getSpanEnd(item) - 1
                    // The cast throws unless extra is an Int, which is what atAction stores as the
                    // user id.
                    val data = (item.extra as Int)
                    AppLog.infoDefault(formatLogMessage("GroupChatActivity start: $start, end: $end, content:${messageData}"))
                    refsData.add(RefsData(data, listOf(listOf(start, end))))
                }

                messageData.refs = refsData
            }
            viewModel.messageStrategy?.sendText(messageData, null)
        }

        // The input is cleared even when no send strategy exists yet.
        atText.setText("")
    }

    /**
     * Inflates the entry banner on first use, sizes it to ChatLayoutMetrics.enterGroupHeight() and
     * places it just under the top bar.
     */
    private fun ensureEnterGroupView() {
        if (null == enterGroupView) {
            val view = findViewById<ViewStub>(R.id.enterGroupStub)
                    ?.inflate() as GroupChatEnterGroupView?
            if (view != null) {
                view.layoutParams
                        .also {
                            if (it is ViewGroup.MarginLayoutParams) {
                                it.height = ChatLayoutMetrics.enterGroupHeight()
                                it.topMargin = topBarHeight
                            }
                        }
                val presenter = EnterGroupPresenter(view)
                enterGroupPresenter = presenter
                view.pEnterGroup = presenter
                enterGroupView = view
            }
        }
    }

    /**
     * Inflates the gift bubble on first use. Avatar taps open the user profile, content taps
     * reopen the gift wall, and the bubble sits below the top bar and the entry banner so they do
     * not overlap.
     */
    private fun ensureGiftBubble() {
        if (null == giftBubbleView) {
            val view = findViewById<ViewStub>(R.id.giftBubbleStub)
                    ?.inflate() as GroupChatGiftBubbleView?
            if (view != null) {
                view.avatarAction = {
                    UserInfoActivity.Builder(this, it).start()
                }

                view.contentAction = {
                    giftResendAction(it)
                }

                view.layoutParams
                        .also {
                            if (it is ViewGroup.MarginLayoutParams) {
                                it.topMargin = topBarHeight + ChatLayoutMetrics.enterGroupHeight()
                            }
                        }

                giftBubbleView = view
            }
        }
    }

    /**
     * Builds the play queue only when both animation views exist; if either stub fails to inflate
     * it returns early, and views already inflated stay cached for the next call.
     */
    private fun ensureSpineAndVideo() {
        if (null == giftPlayQueue) {
            if (null == spineView) {
                val inflate = findViewById<ViewStub>(R.id.spineStub)
                        ?.inflate() as SpineControlView? ?: return

                spineView = inflate
            }
            if (null == videoGiftView) {
                val inflate = findViewById<ViewStub>(R.id.videoGiftStub)
                        ?.inflate() as VideoGiftControlView? ?: return
                videoGiftView = inflate
            }
            val spine = spineView
            val video = videoGiftView
            if (null != spine && null != video) {
                giftPlayQueue = GiftPlayQueue(spine, video)
            }
        }
    }

    private fun playGiftEffect(bean: GroupChatBean){
        // Gifts with a count of 0 or less are never animated, which also keeps the division below
        // from dividing by zero.
        if (bean.parseContent().giftContent.giftNum <= 0) return

        if (!bean.isSentByMe()) {
            if(bean.receiverId() != UserManager.ins().uid){
                // For bystanders, the unit price is total gold divided by count: 1000 gold for 2
                // gifts gives 500, below the default 520, so nothing plays. Messages the user sent
                // or received always play.
                if (bean.parseContent().giftContent.gold / bean.parseContent().giftContent.giftNum < minGoldForPlay){
                    return
                }
            }
        }

        // The queue and its views are touched only on the UI thread.
        runOnUiThread {
            ensureSpineAndVideo()
            giftPlayQueue?.addGift(bean.parseContent().giftContent.toGiftBean())
        }
    }

    /**
     * Closes the input first, then after a 300ms delay enables or disables the album and emoji
     * buttons; muting also clears any draft text. INVISIBLE keeps the notice's space when
     * unmuting.
     */
    private fun changeForbidLayout() {
        toggleEmotion()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            if (forbidden) {
                findViewById<ImageView>(R.id.groupChatAlbum).isEnabled = false
                findViewById<ImageView>(R.id.groupChatEmoji).isEnabled = false
                findViewById<TextView>(R.id.groupChatForbid).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
            } else {
                findViewById<ImageView>(R.id.groupChatAlbum).isEnabled = true
                findViewById<ImageView>(R.id.groupChatEmoji).isEnabled = true
                findViewById<TextView>(R.id.groupChatForbid).visibility = View.INVISIBLE
            }
        }
    }

    private fun initEmotionLayer() {
        val layoutManager = LinearLayoutManager(this@GroupChatActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The emotion suggestion list scrolls horizontally above the input.
        val emotionList = findViewById<RecyclerView>(R.id.groupChatEmotionList)
        emotionList.layoutManager = layoutManager
        emotionAdapter.setOnGifClickListener(object : GifAdapter.OnGifClickListener {
            override fun onGifClick(v: View, item: IMEmotionContent) {
                // A tapped emotion is sent at once and the search text is cleared.
                sendEmotion(item)
                findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
            }
        })
        emotionList.adapter = emotionAdapter
        // shows the emotions matching the typed text, hides the list otherwise
        emotionLayer = EmotionSearchDebouncer(handler) { list: List<IMEmotionContent> ->
            if (!CollectionUtils.isEmpty(list)) {
                val text = findViewById<AppCompatEditText>(R.id.groupChatText).text
                if (text != null && !text.isBlank()) {
                    emotionList.visibility = View.VISIBLE
                    emotionAdapter.setGifs(list)
                    emotionList.scrollToPosition(0)
                    return@EmotionSearchDebouncer
                }
            }
            emotionList.visibility = View.GONE
            emotionAdapter.setGifs(ArrayList())
        }
    }

    private fun sendEmotion(content: IMEmotionContent){
        val messageData = GroupChatContent(emotionContent = content)
        // The builder lambda returns the pair (true, messageData) for the strategy to send.
        viewModel.messageStrategy?.sendMessage(GroupChatMessageType.EMOTION, null) { true to messageData }
    }

    private fun onImageSubmit(list: List<String>) {
        AppLog.debug(formatLogMessage(toJsonString(list)))
        if (list.isEmpty()) return
        // File checks and sends run on the IO dispatcher; paths without content are dropped with a
        // single toast, and the rest are sent one by one in their picked order.
        lifecycleScope.launch(Dispatchers.IO) {
            AppLog.debug(formatLogMessage("compress " + toJsonString(list)))
            val paths = list.filter { FileUtils.hasContent(it) }
            if (paths.size < list.size) {
                ToastHelper.showDelayed("部分图片无法发送")
            }
            if (paths.isEmpty()) return@launch
            for (path in paths) {
                viewModel.messageStrategy?.sendImage(path)
            }
        }
    }

    internal fun atAction(model: UserModel) {
        // Mentions are refused after the activity starts finishing, while the user is muted, or
        // for a blank nickname.
        if (isDestroyed || isFinishing) return
        if (viewModel.forbid.value == true) return
        val nick = model.nick
        if (nick == null || nick.isBlank()) return

        val span = SpannableString("@" + model.nick + " ")
        val blockText = "@" + model.nick + " "
        val color = resources.getColor(R.color.soul_match_fort_color_999)
        // The whole "@nick " string is one exclusive span, so text typed at either edge stays
        // outside it.
        span.setSpan(MentionSpan(blockText, color, model.id), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val editText = findViewById<AppCompatEditText>(R.id.groupChatText)
        val editable = editText.text
        if (editable != null) {
            val selectionStart = editText.selectionStart
            val selectionEnd = editText.selectionEnd
            // A selected range is replaced by the mention.
            if (selectionStart != selectionEnd && selectionStart > -1 && selectionEnd > -1) {
                editable.delete(selectionStart, selectionEnd)
            }
            val length = if (editable.isNotEmpty()) editable.length else 0
            // The cursor is clamped into the text: a selectionStart of -1 inserts at 0, and a
            // start past the end inserts at the length.
            editable.insert(min(max(selectionStart, 0), length), span)
        }
        // The keyboard is opened after 100ms, again only if the activity is still alive, and
        // errors from the panel utility are swallowed.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            if (!isFinishing && !isDestroyed) {
                try {
                    KPSwitchConflictUtil.showKeyboard(findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout),
                            findViewById<AppCompatEditText>(R.id.groupChatText))
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Closes the input, waits 300ms, then opens the gift wall with the message's sender
     * preselected.
     */
    private fun giftResendAction(bean: GroupChatBean) {
        toggleEmotion()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            showGiftWall(bean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        selectedGift?.release()
        giftPlayQueue?.release()
    }

    /**
     * Playback stops while paused, queued gifts are dropped once stopped, and the players are
     * released on destroy.
     */
    override fun onPause() {
        super.onPause()
        giftPlayQueue?.stopPlay()
    }

    override fun onStop() {
        super.onStop()
        giftPlayQueue?.clearQueue()
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Serializes the room info into the CHAT_INFO extra that onCreate parses.
     */
    class ChatLauncher(private val context: Context, private val info: GroupChatInfo?) {
        fun launch() {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra(CHAT_INFO, toJsonString(info))
            // A route may open the room from the application's context, which needs a new task.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Each of these small classes wraps a ComponentActivity and, when invoked, returns its default
     * ViewModel factory or its ViewModelStore.
     */
    class ViewModelFactoryProvider1(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
        override fun invoke() = owner.defaultViewModelProviderFactory
    }

    class ViewModelStoreProvider2(private val owner: ComponentActivity) : () -> ViewModelStore {
        override fun invoke() = owner.viewModelStore
    }

    class ViewModelFactoryProvider3(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
        override fun invoke() = owner.defaultViewModelProviderFactory
    }

    class ViewModelStoreProvider4(private val owner: ComponentActivity) : () -> ViewModelStore {
        override fun invoke() = owner.viewModelStore
    }

    class ViewModelFactoryProvider5(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
        override fun invoke() = owner.defaultViewModelProviderFactory
    }

    class ViewModelStoreProvider6(private val owner: ComponentActivity) : () -> ViewModelStore {
        override fun invoke() = owner.viewModelStore
    }

    /**
     * A callback that ignores the join result.
     */
    private object NoOpBooleanCallback : (Boolean) -> Unit { override fun invoke(ok: Boolean) {} }
    /**
     * Handles the group list response. It picks the group with the requested liveId, or the first
     * group when liveId is -1, and asks the server whether the user may join. On success it
     * launches the room and reports true; on error it shows the server message or a default text
     * and reports false. Missing data or no matching group also report false.
     */
    private class GroupJoinCallback(private val callback: (Boolean) -> Unit, private val liveId: Int, private val context: Context) : (ApiResult<ApiChatGroupGroupsInfoBean>) -> Unit {
        override fun invoke(result: ApiResult<ApiChatGroupGroupsInfoBean>) {
            val groupsResult = result.data
            val groups = groupsResult?.groups
            if (groupsResult != null && groups != null) {
                // A liveId of -1 takes the first group
                val targetGroup = if (liveId != -1) groups.firstOrNull { group -> group.liveId == liveId } else groups.firstOrNull()
                if (targetGroup != null) {
                    // The send interval comes from the response level rather than the group, with
                    // 0 when it is absent.
                    targetGroup.sendInterval = result.data?.sendInterval ?: 0
                    ApiRequester.request(
                        ChatGroupApi::class.java,
                        { checkJoinRoom(targetGroup.liveId) },
                        {
                            ChatLauncher(context, targetGroup).launch()
                            callback(true)
                        },
                        { r ->
                            val message = r.errorMsg
                            ToastHelper.showDelayed(
                                if (message.isNullOrBlank()) "进入群聊失败" else message
                            )
                            callback(false)
                        }
                    )
                    return
                }
            }
            callback(false)
        }
    }




    companion object {
        /**
         * Lets the request lambda call getGroupsInfo on the ChatGroupApi receiver.
         */
        private suspend fun ChatGroupApi.loadGroupsInfo() = getGroupsInfo()

    

        /**
         * Only requests the group list when LinkManager.linkCheck() passes and no one-to-one video
         * link is active; otherwise, or when the list request fails, the callback gets false. The
         * default liveId of -1 selects the first group.
         */
        fun open(context: Context, liveId: Int = -1, callback: (Boolean) -> Unit = {}) {
            if (LinkManager.linkCheck() && !VideoLinkOne2OneActivity.isLinking()) {
                ApiRequester.request(ChatGroupApi::class.java, { loadGroupsInfo() }, GroupJoinCallback(callback, liveId, context), { callback(false) })
            } else {
                callback(false)
            }
        }
    }
}
