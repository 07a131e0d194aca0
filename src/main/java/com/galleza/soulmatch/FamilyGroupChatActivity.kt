/*
 * Runs the chat screen of one family group. It reads a family id and a JSON chat info from its
 * launch intent, copies that info into FamilyGroupChatViewModel, and renders the view model's
 * LiveData (messages, mute state, mention count, pending applications, notices, gift messages)
 * into the layout. Input goes the other way: the text watcher, the click listeners and the
 * adapter's per-kind actions build content and pass it to the view model's messageStrategy. The
 * gift wall, the gift bubble and the gift effect players are inflated from ViewStubs on first use
 * and then kept in fields. Companion helpers take the activity as a parameter, so the nested
 * listener classes share the same panel, keyboard and mention logic.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams
import com.galleza.soulmatch.family.red_package.RedPackageCreateDialog
import com.galleza.soulmatch.family.red_package.RedPackageOpenDialog
import com.galleza.soulmatch.http.GroupChatInfo
import com.galleza.soulmatch.model.FamilyGroupChatViewModel
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog
import com.galleza.soulmatch.view.GroupChatGiftWallView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.GroupChatTextContent
import com.galleza.soulmatch.bean.IMEmotionContent
import com.galleza.soulmatch.bean.RefsData
import com.galleza.soulmatch.model.GroupGiftConfigViewModel
import com.galleza.soulmatch.view.EmojiconView
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatGiftBubbleView
import com.galleza.soulmatch.view.SpineControlView
import com.galleza.soulmatch.view.VideoGiftControlView
import com.galleza.soulmatch.viewmodel.GiftTipsViewModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import torviNor.widget.SafeLinearLayoutManager

/**
 * getLiveId reads viewModel.liveId, which holds the chat info's liveId only after onCreate has
 * copied it, so providers asked before then get the view model's own value.
 */
class FamilyGroupChatActivity : BaseActivity(), LiveIdProvider, RedPackageShowDetailProvider {

    /**
     * Public so nested listeners, companion helpers and FamilyGroupChatListObserver can reach the
     * room state and its messageStrategy.
     */
    val viewModel: FamilyGroupChatViewModel by viewModels(factoryProducer = FamilyGroupChatViewModelFactoryProvider)

    /**
     * Read once in onCreate, only to get minGoldForPlay.
     */
    private val giftConfigViewModel: GroupGiftConfigViewModel by viewModels { GroupGiftConfigViewModelFactory }

    /**
     * Handed to the gift wall when it is inflated in setGiftWallUser.
     */
    val giftTipsViewModel: GiftTipsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun getLiveId(): Int = viewModel.liveId

    /**
     * Returns the same instance as the viewModel property.
     */
    fun getChatModel(): FamilyGroupChatViewModel = viewModel

    /**
     * Its viewTypeFactories map is filled in initViews, so item clicks do nothing until initViews
     * has run.
     */
    val adapter = GroupChatAdapter()

    /**
     * Public so the list observer can scroll through the same manager that initViews puts on the
     * message list.
     */
    val layoutManager = SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    // Set until the first list arrives, so that list scrolls to its end (FamilyGroupChatListObserver).
    var isInitialLoad = true

    /**
     * Both stay null until setGiftWallUser first inflates the stub, and then they are set
     * together.
     */
    private var giftWall: GroupChatGiftWallView? = null
    private var giftWallDelegate: GiftWallDelegate? = null
    private var giftBubbleView: GroupChatGiftBubbleView? = null

    // gifts below this unit price are only animated for their sender or receiver
    private var minGoldForPlay = 520
    /**
     * Created in playGiftEffect once both effect stubs have inflated; onPause stops it and
     * onDestroy releases it.
     */
    private var giftPlayQueue: GiftPlayQueue? = null

    /**
     * setContentView must come first because every later step looks views up. The observers are
     * registered before the chat info is applied, so they are in place whether or not info is
     * present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        // A missing extra gives -1, and onResume only refreshes rooms whose id is above 0.
        viewModel.familyId = intent.getIntExtra(KEY_FAMILY_ID, -1)
        // A missing or broken extra leaves the view model's defaults, and nothing is requested.
        val info = try {
            gson.fromJson(intent.getStringExtra(KEY_CHAT_INFO), GroupChatInfo::class.java)
        } catch (e: Exception) {
            null
        }
        // Sizes the spacer to the status bar height (width 0), which is needed because
        // isStatusBarColorTransparent returns true.
        findViewById<Space>(R.id.statusBarSpace).layoutParams =
            LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))
        for (id in intArrayOf(R.id.groupChatFamilyDetail, R.id.groupChatRedPackage, R.id.groupChatDaily)) {
            findViewById<View>(id).visibility = View.VISIBLE
        }
        initViews()
        observeRoom()
        if (info != null) {
            viewModel.liveId = info.liveId
            viewModel.slotId = info.slot
            viewModel.interval = info.sendInterval
            viewModel.familyName = info.title
            viewModel.first = info.first
            findViewById<TextView>(R.id.groupChatName).text = info.title
            viewModel.reqInfo()
            viewModel.reqFamilyApplyList()
        }
        GroupChatState.enter()
        // Runs in lifecycleScope, so the await is cancelled with the activity. A null config or a
        // null field leaves 520 in place, the same value as the field's initial one.
        lifecycleScope.launch {
            minGoldForPlay = giftConfigViewModel.groupGiftConfig.await()?.minGoldForPlay ?: 520
        }
    }

    /**
     * Wires every control of the screen and must run after setContentView. It also creates
     * emotionLayer, which InputTextWatcher reads through getEmotionLayer.
     */
    private fun initViews() {
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<View>(R.id.groupChatMember).setOnClickListener {
            beforeShowMemberMenu()
            FamilyGroupChatMemberListDialog(this, viewModel.familyId, null).show()
        }
        findViewById<View>(R.id.groupChatFamilyDetail).setOnClickListener(ServiceConnectedClickListener(this))
        findViewById<View>(R.id.groupChatDaily).setOnClickListener(FamilyDailyListClickListener(this))
        findViewById<View>(R.id.groupChatApplyLayout).setOnClickListener(FamilyApplyListClickListener(this))
        findViewById<View>(R.id.groupChatAtLayout).setOnClickListener(GroupChatAtClickListener(this))
        findViewById<View>(R.id.messageContainer).setOnClickListener(FamilyGroupChatCancelAllClickListener(this))
        findViewById<View>(R.id.groupChatEmoji).setOnClickListener(FamilyGroupChatEmojiClickListener(this))
        findViewById<View>(R.id.groupChatAlbum).setOnClickListener(AlbumClickListener(this))
        findViewById<View>(R.id.groupChatRedPackage).setOnClickListener(RedPackageClickListener())
        findViewById<View>(R.id.groupChatGiftEntry).setOnClickListener(FamilyGiftEntryClickListener(this))
        findViewById<AppCompatEditText>(R.id.groupChatText).addTextChangedListener(InputTextWatcher(this))
        findViewById<View>(R.id.groupChatSubmit).setOnClickListener { sendText() }
        findViewById<EmojiconView>(R.id.groupChatEmojiView).let {
            // Both emoji callbacks work on the same text field, so emoji insertions and backspaces
            // pass through InputTextWatcher like typed text.
            it.setOnEmojiconBackspaceClickedListener { EmojiconView.sendBackspace(findViewById(R.id.groupChatText)) }
            it.setOnEmojiconClickedListener { emojicon -> EmojiconView.insertEmojicon(findViewById(R.id.groupChatText), emojicon) }
        }
        // The debouncer's result replaces the suggestion row's contents. An empty result hides the
        // row, so an old list is never left showing for a query that found nothing.
        emotionLayer = EmotionSearchDebouncer(handler) { list: List<IMEmotionContent> ->
            val emotionList = findViewById<RecyclerView>(R.id.groupChatEmotionList)
            emotionList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            emotionAdapter.setGifs(list)
        }
        findViewById<RecyclerView>(R.id.groupChatEmotionList).let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = emotionAdapter
        }
        emotionAdapter.setOnGifClickListener(object : GifAdapter.OnGifClickListener {
            override fun onGifClick(v: View, item: IMEmotionContent) {
                // The lambda returns true paired with the emotion content. resetInput then clears
                // the draft that triggered the search and closes the panels.
                viewModel.messageStrategy?.sendMessage(GroupChatMessageType.EMOTION, null) { true to GroupChatContent(emotionContent = item) }
                resetInput()
            }
        })
        findViewById<RecyclerView>(R.id.groupChatContent).let {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
        // The keys are single bits (1, 2, 4 … 64), one per clickable part of a message row. Key 2
        // resends a message, 8 and 32 open the sender's and the receiver's profiles, 16 mentions
        // the sender, 1 is the avatar and 64 the red packet.
        adapter.viewTypeFactories.apply {
            put(1, GroupChatAvatarClickAction(this@FamilyGroupChatActivity))
            put(2) { message -> viewModel.messageStrategy?.resendMessage(message) }
            // Only gift and lucky-gift messages open the gift wall; a click on any other message
            // under this key is ignored.
            put(4) { message -> if (message.isGift() || message.isLuckGift()) showGiftMessage(this@FamilyGroupChatActivity, message) }
            put(8) { message -> UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.senderId()).start() }
            put(16) { message -> insertAtUser(this@FamilyGroupChatActivity, message.sendUser) }
            put(32) { message -> UserInfoActivity.Builder(this@FamilyGroupChatActivity, message.receiverId()).start() }
            put(64, RedPackClickAction(this@FamilyGroupChatActivity))
        }
    }

    private fun observeRoom() {
        viewModel.messages.observe(this, FamilyGroupChatListObserver(this))
        // Both mute sources call the same updateForbid, which reads both current values, so a
        // change to either one recomputes the combined state.
        viewModel.forbid.observe(this) { updateForbid() }
        viewModel.familyForbid.observe(this) { updateForbid() }
        // Values of -1 and below leave the label text unchanged. Any other value writes the
        // remaining time ahead of the suffix, and updateForbid does not overwrite that text while
        // the member is personally muted.
        viewModel.forbidTime.observe(this) { time ->
            if (time > -1) findViewById<TextView>(R.id.groupChatForbid).text = formatDuration(time) + "后解除禁言"
        }
        // A count of 150 shows "99+" and 7 shows "7". A count of 0 or less leaves the bar's
        // visibility unchanged, so resetting the count does not hide the bar.
        viewModel.atNum.observe(this) { num ->
            if (num > 0) {
                findViewById<View>(R.id.groupChatAtLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.chatListUnread).text = if (num > 99) "99+" else num.toString()
            }
        }
        viewModel.apply.observe(this) { updateApplyLayout() }
        // Null or blank notices are ignored; any other notice opens a dialog whose only button
        // dismisses it.
        viewModel.noticeMsg.observe(this) { notice ->
            if (!notice.isNullOrBlank()) {
                IkAlertDialog.Builder(this).setTitle2(getString(R.string.family_detail_notice_title)).setMessage(notice)
                    .setPositiveButton(getString(R.string.family_detail_notice_close)) { dialog, _ -> dialog.dismiss() }.build().show()
            }
        }
        // Each non-null gift message is pushed to the bubble and also offered to playGiftEffect,
        // which may decline to animate it.
        viewModel.giftMessage.observe(this) { bean ->
            if (bean != null) {
                ensureGiftBubble()?.pushGift(bean)
                playGiftEffect(bean)
            }
        }
    }

    // A muted member, or every plain member of a muted family, can only read.
    private fun updateForbid() {
        // Example: familyForbid true, isAdmin true and forbid false gives muted false, so admins
        // can still write in a muted family, while forbid true mutes anyone.
        val muted = viewModel.forbid.value == true || (viewModel.familyForbid.value == true && !viewModel.isAdmin)
        findViewById<TextView>(R.id.groupChatForbid).apply {
            // The family-muted text is set only when the member is not personally muted; in that
            // case the countdown text written by the forbidTime observer stays.
            if (viewModel.forbid.value != true) text = getString(R.string.groups_family_muted)
            visibility = if (muted) View.VISIBLE else View.INVISIBLE
        }
        findViewById<View>(R.id.groupChatEmoji).isEnabled = !muted
        findViewById<View>(R.id.groupChatAlbum).isEnabled = !muted
        // A member who has just been muted loses the draft and any open panel.
        if (muted) resetInput()
    }

    private fun sendText() {
        // A null Editable means nothing is sent and the field is not cleared.
        val editable = findViewById<AppCompatEditText>(R.id.groupChatText).text ?: return
        val content = GroupChatContent(textContent = GroupChatTextContent(editable.toString()))
        // Each mention is sent as its user and the inclusive range of its text.
        content.refs = editable.getSpans(0, editable.length, GroupChatActivity.MentionSpan::class.java).map {
            // Span ends are exclusive, so one is subtracted. Example: "@Ann " at the start spans 0
            // to 5 and is sent as the range [0, 4]. Each span's extra is cast to Int as the
            // referenced id.
            RefsData(it.extra as Int, listOf(listOf(editable.getSpanStart(it), editable.getSpanEnd(it) - 1)))
        }
        viewModel.messageStrategy?.sendText(content, null)
        // Clearing the field fires InputTextWatcher, which disables the submit button and hides
        // the suggestion row.
        findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
    }

    /**
     * Clears the input and closes the panels.
     */
    fun resetInput() {
        // Like the other setText calls, this runs through InputTextWatcher, so the submit button
        // also turns off.
        findViewById<AppCompatEditText>(R.id.groupChatText).setText("")
        cancelAll(this)
    }

    /**
     * Shows the apply bar to owners, deputies and elders while applications wait.
     */
    fun updateApplyLayout() {
        findViewById<View>(R.id.groupChatApplyLayout).visibility =
            if (viewModel.apply.value == true && viewModel.isAdmin) View.VISIBLE else View.GONE
    }

    /**
     * The list counts as at the bottom when it cannot scroll further down, which is also the case
     * when the list is shorter than the screen.
     */
    fun isListAtBottom(): Boolean = !findViewById<RecyclerView>(R.id.groupChatContent).canScrollVertically(1)

    /**
     * Hides the keyboard, then closes the panel layout, so the dialog that follows opens over a
     * collapsed input area.
     */
    fun beforeShowMemberMenu() {
        prepareForPopup(this)
        preparePanels(this)
    }

    fun beforeOpenFamilyDetail() = beforeShowMemberMenu()

    /**
     * Opens the gift wall for user, or with no receiver chosen.
     */
    fun setGiftWallUser(user: UserModel?) {
        if (giftWall == null) {
            // An inflated ViewStub takes itself out of the hierarchy, so the giftWall null check
            // keeps inflation to one time. If the stub is not found, the wall is not shown.
            val view = findViewById<ViewStub>(R.id.giftWallStub)?.inflate() as GroupChatGiftWallView? ?: return
            // 30000 is passed as the controller's comboWindowMs.
            val delegate = GiftWallDelegate(this, view, 30000)
            view.pGiftWall = delegate
            view.giftTipsViewModel = giftTipsViewModel
            view.findViewById<GiftWallTopView>(R.id.giftWallTopView).clickAction = GiftWallReceiverSelector(this, view)
            giftWall = view
            giftWallDelegate = delegate
        }
        giftWall?.visibility = View.VISIBLE
        // An empty id array opens the wall with no preselected receiver. setUser is applied only
        // when a user was given.
        giftWallDelegate?.show(if (user != null) intArrayOf(user.id) else IntArray(0))
        if (user != null) giftWall?.setUser(user)
    }

    /**
     * The message menu of a member: gift, @, private message; with [isAdmin] also mute or unmute,
     * profile and removal (FamilyGroupChatMessageMenuListener reads the items by these positions).
     */
    fun showMessageMenu(message: GroupChatBean, isAdmin: Boolean = false, isForbidden: Boolean = false) {
        // The item order is fixed: the first three items are always at positions 0 to 2 and the
        // admin items at 3 to 5, which is how the menu listener maps a position to an action.
        val items = mutableListOf("送TA礼物", "@TA", "私信")
        if (isAdmin) items.addAll(listOf(if (isForbidden) "解除禁言" else "禁言", "查看资料", "踢出群组"))
        IkBottomSheetDialog.MenuBuilder(this)
            .setItems(items, FamilyGroupChatMessageMenuListener(this, message, isForbidden))
            .setNegativeButton(getString(R.string.cancel), null)
            .create().show()
    }

    /**
     * The red packet of the message msgId, opened as its detail; the message takes what it shows.
     */
    override fun onTick(msgId: Long) {
        // A message id the strategy cannot find opens no dialog.
        val message = viewModel.messageStrategy?.findMessage(msgId) ?: return
        RedPackageOpenDialog.launch(this, viewModel.liveId, message, FamilyGroupChatActivityShowRedPackageDetail(this, message))
    }

    /**
     * Inflates the bubble on first use and sets its avatar and content clicks to open the profile
     * or the gift wall. It returns null if the stub is missing, and the gift-message observer then
     * skips the bubble.
     */
    private fun ensureGiftBubble(): GroupChatGiftBubbleView? {
        if (giftBubbleView == null) {
            giftBubbleView = (findViewById<ViewStub>(R.id.giftBubbleStub)?.inflate() as GroupChatGiftBubbleView?)?.apply {
                avatarAction = { UserInfoActivity.Builder(this@FamilyGroupChatActivity, it).start() }
                contentAction = { showGiftMessage(this@FamilyGroupChatActivity, it) }
            }
        }
        return giftBubbleView
    }

    private fun playGiftEffect(bean: GroupChatBean) {
        val gift = bean.parseContent().giftContent
        // Also guards the per-unit division below against a zero count.
        if (gift.giftNum <= 0) return
        // The sender and the receiver always get the effect; others only from minGoldForPlay a gift.
        if (!bean.isSentByMe() && bean.receiverId() != UserManager.ins().uid && gift.gold / gift.giftNum < minGoldForPlay) return
        if (giftPlayQueue == null) {
            // Both effect views must inflate before a queue exists; if either stub is missing, the
            // gift is dropped.
            val spine = findViewById<ViewStub>(R.id.spineStub)?.inflate() as SpineControlView? ?: return
            val video = findViewById<ViewStub>(R.id.videoGiftStub)?.inflate() as VideoGiftControlView? ?: return
            giftPlayQueue = GiftPlayQueue(spine, video)
        }
        giftPlayQueue?.addGift(gift.toGiftBean())
    }

    override fun onResume() {
        super.onResume()
        // The family's room is asked for again: a member removed meanwhile hears why.
        if (viewModel.familyId > 0) {
            // On success only a non-null title replaces the header; the rest of the result is not
            // used here.
            launchRequestForActivity(ChatGroupFamilyService::class.java, { fetchFamilyGroupInfoOnResume(viewModel.familyId) },
                { result -> result.data?.info?.title?.let { findViewById<TextView>(R.id.groupChatName).text = it } },
                FamilyGroupInfoErrorHandler)
        }
    }

    override fun onPause() {
        super.onPause()
        giftPlayQueue?.stopPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        giftPlayQueue?.release()
    }

    /**
     * Tells BaseActivity that this screen uses the soft keyboard, which the input panel switching
     * depends on.
     */
    override fun isNeedSoftKeyBoard(): Boolean = true

    override fun isStatusBarColorTransparent(): Boolean = true

    /**
     * Although declared below onCreate, this is a property initializer, so it runs at
     * construction, before initViews attaches it.
     */
    private val emotionAdapter = GifAdapter(ArrayList())

    /**
     * Null until initViews sets it. InputTextWatcher checks for null through getEmotionLayer
     * before scheduling a search.
     */
    private var emotionLayer: EmotionSearchDebouncer? = null

    /**
     * An inner class so it can call getLiveId and the activity's request helper. It sends a mute
     * request for the message's sender in the current room; a failure shows the server's message,
     * or a fixed text when that message is blank.
     */
    internal inner class ForbidMemberClickListener(private val bean: GroupChatBean) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            this@FamilyGroupChatActivity.launchRequestForActivity(
                ChatGroupFamilyService::class.java,
                updateUI@{ service: ChatGroupFamilyService ->
                    val request =
                        ApiChatGroupForbiddenParams(getLiveId(), bean.senderId(), 1)
                    service.forbidMembers(request)
                },
                onFailure = reportFailure@{ result: ApiResult<*> ->
                    val errorMsg =
                        result.errorMsg
                    ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) "禁言失败" else errorMsg)
                }
            )
            // The dialog is dismissed right after the request is launched, without waiting for the
            // result; any exception from the dismissal is ignored.
            try {
                di.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    // Gift wall
    internal class GiftWallDelegate(
        activityRef: FamilyGroupChatActivity,
        giftList: GroupChatGiftWallView,
        comboWindowMs: Long
    ) : GiftWallController(comboWindowMs, giftList, giftList) {
        /**
         * The same wall view is passed to the controller twice, once for each of its view roles,
         * and is kept here as well.
         */
        private val activity: FamilyGroupChatActivity = activityRef
        private val view: GroupChatGiftWallView = giftList

        override fun setLongPressHandled(handled: Boolean) {
            // The handled flag is not read; every call only asks the message container to lay out
            // again.
            activity.findViewById<FrameLayout>(R.id.messageContainer)!!.requestLayout()
        }

        override fun getGiftList(): List<GiftBean> {
            // toList returns a copy, so the controller cannot change the resource manager's gift
            // list.
            return GiftResourceManager.getGroup1001Gifts().toList()
        }
    }

    internal class ShareDialogCloseListener : DialogCallback {
        override fun onStateChanged(args: Int) {
            // Only state 1 is logged; all other states are ignored.
            if (args == 1) AppLog.debug("h5 activity Share dialog close")
        }
    }

    internal class AlbumClickListener(activity: FamilyGroupChatActivity) : View.OnClickListener {
        private val activity: FamilyGroupChatActivity = activity

        override fun onClick(view: View) {
            // A second tap inside the double-click window opens nothing.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // The job is passed to createOwnerLifecycleJob together with the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug(formatLogMessage("onAlbumClick(): $view"))
                preparePanels(activity)
                PhotoPickHelper.pickImage(activity, false, 1.0f, 4, object :
                    PhotoPickHelper.PhotoPickCallback {
                    override fun onResult(photos: List<PhotoInfo>?) {
                        // A null or empty pick sends nothing; otherwise the paths are collected in
                        // pick order and handed to submitImages, which filters them.
                        if (!photos.isNullOrEmpty()) {
                            val paths =
                                ArrayList<String>(photos.size)
                            for (photo in photos) {
                                paths.add(photo.path)
                            }
                            submitImages(activity, paths)
                        }
                    }
                })
            }.createOwnerLifecycleJob(view)
        }
    }

    /**
     * An inner class because it reads viewModel and the activity's lifecycle state directly.
     */
    internal inner class RedPackageClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                prepareForPopup(this@FamilyGroupChatActivity)
                preparePanels(this@FamilyGroupChatActivity)

                // This inner coroutine belongs to lifecycleScope, so it is cancelled with the
                // activity. The isFinishing and isDestroyed check also skips the dialog if the
                // screen began closing during the wait.
                this@FamilyGroupChatActivity.lifecycleScope.launch(Dispatchers.Main) {
                    // 延迟100ms后检查Activity状态
                    kotlinx.coroutines.delay(100)

                    if (!isFinishing && !isDestroyed) {
                        // The callback adds the created red packet to the message list through
                        // messageStrategy.
                        RedPackageCreateDialog(
                            this@FamilyGroupChatActivity,
                            viewModel.liveId,
                            viewModel.familyName
                        ) { redPacket ->
                            viewModel.messageStrategy?.addMessage(redPacket)
                        }.show()
                    }
                }
            }.createOwnerLifecycleJob(view)
        }
    }

    // 输入框文本监听
    internal class InputTextWatcher(
        activity: FamilyGroupChatActivity
    ) : TextWatcher {
        /**
         * Kept so every callback can look up the input field and the activity's shared helpers.
         */
        private val activity: FamilyGroupChatActivity = activity

        override fun beforeTextChanged(
            view: CharSequence?,
            position: Int,
            v: Int,
            index: Int
        ) {
        }

        override fun onTextChanged(
            view: CharSequence?,
            position: Int,
            v: Int,
            index: Int
        ) {
            // substring(position, position + 1) is the single character that was just inserted.
            if (index == 1 && view?.substring(position, position + 1) == "@") {
                prepareForPopup(activity)
                // 在UI线程处理
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        var picked = false
                        // picked records whether the dialog delivered a user, which the finish
                        // listener needs to decide if the "@" should stay.
                        FamilyGroupChatMemberListDialog(activity, activity.viewModel.familyId) { user ->
                                picked = true
                                // 移除文本监听器避免回调
                                activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).removeTextChangedListener(this@InputTextWatcher)

                                // 限制插入文本长度
                                val nickName =
                                    if (user.nick.length > 10) {
                                        // A nick longer than 10 characters is cut to its first 10;
                                        // "@", the nick and a space are then inserted.
                                        user.nick.substring(0, 10)
                                    } else {
                                        user.nick
                                    }

                                val content = SpannableString("@${nickName} ")
                                // The span covers the trailing space too. EXCLUSIVE_EXCLUSIVE
                                // keeps text typed at either edge out of the mention, which is
                                // what sendText reads back as the mention's range.
                                content.setSpan(GroupChatActivity.MentionSpan(content.toString(), 0, user.id), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                // 插入文本
                                activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).text!!.replace(position, position + 1, content)

                                // 重新添加监听器
                                activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).addTextChangedListener(this@InputTextWatcher)
                        }.apply {
                          // The same remove, edit, re-add order as the pick path keeps the
                          // deletion from re-entering this watcher.
                          setOnFinishListener {
                            // Only a dismiss without a pick takes the typed "@" back out.
                            if (!picked) {
                                this@InputTextWatcher.activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).removeTextChangedListener(this@InputTextWatcher)
                                this@InputTextWatcher.activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).text!!.delete(position, position + 1)
                                this@InputTextWatcher.activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).addTextChangedListener(this@InputTextWatcher)
                            }
                          }
                        }.show()
                    } catch (e: Exception) {
                        // If building or showing the picker throws, the typed "@" is removed, as
                        // it is on a dismiss without a pick.
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText).removeTextChangedListener(
                            this@InputTextWatcher
                        )
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText).text!!.delete(
                            position,
                            position + 1
                        )
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText).addTextChangedListener(
                            this@InputTextWatcher
                        )
                    }
                }
            }
        }

        /**
         * Enables submit only for non-blank text and caps the draft at 140 characters. It then
         * drives the emotion suggestions from the trimmed draft.
         */
        override fun afterTextChanged(editText: Editable?) {
            if (editText == null) {
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
            } else {
                if (editText.isBlank()) {
                    activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
                } else {
                    activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
                    val length = editText.length
                    // Example: pasting up to 150 characters deletes positions 140 to 150, leaving
                    // 140. The listener is off during the delete so this method is not re-entered.
                    if (length > 140) {
                        // 移除文本监听器避免回调
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText)
                            .removeTextChangedListener(this)
                        // 显示提示消息
                        ToastHelper.showDelayed("最多输入140个字符")
                        // 删除超出部分
                        editText.delete(140, length)
                        // 重新添加监听器
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText)
                            .addTextChangedListener(this)
                    }
                }
            }
            // 安全地trim字符串
            val trimmedText = activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                R.id.groupChatText
            )!!.text.toString().trim { it <= ' ' }
            // 检查是否为空
            if (TextUtils.isEmpty(trimmedText)) {
                // An empty trimmed draft (trim also drops control characters) clears and hides the
                // suggestions. Only a non-empty draft of at most 5 characters is then handed to
                // the debouncer; longer drafts schedule no search.
                getEmotionAdapter(activity).setGifs(arrayListOf())
                activity.findViewById<RecyclerView>(R.id.groupChatEmotionList)!!.visibility =
                    View.GONE
                return
            }

            // 限制处理文本长度
            if (getEmotionLayer(activity) != null && trimmedText.length <= 5) {
                // 加载表情
                getEmotionLayer(activity)!!.scheduleLoad(trimmedText)
            }
        }
    }

    /**
     * Opens the chat of the family group [info] belongs to; [familyId] is the family's id.
     */
    class ChatLauncher(private val context: Context, private val info: GroupChatInfo?, private val familyId: Int) {
        /**
         * The info is stored as a JSON string, and a null info leads onCreate to skip applying
         * info and its requests.
         */
        fun start() {
            val intent = Intent(context, FamilyGroupChatActivity::class.java)
            intent.putExtra(KEY_CHAT_INFO, toJsonString(info))
            intent.putExtra(KEY_FAMILY_ID, familyId)
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, such as the application context.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * Both keys are private, so ChatLauncher is the only builder of an intent that onCreate
         * can read.
         */
        private const val KEY_CHAT_INFO = "chat_info"
        private const val KEY_FAMILY_ID = "family_id"

        /**
         * Fetches the group of family [familyId], checks that the user may join it, then opens
         * the chat; a failed join shows the server's message.
         */
        fun open(context: Context, familyId: Int) {
            // A failed fetch shows the server's error message, or a fixed text when that message
            // is blank.
            ApiRequester.request(
                ChatGroupFamilyService::class.java,
                { fetchFamilyGroupInfo(familyId) },
                FamilyGroupInfoResultHandler(context, familyId),
                { ToastHelper.showDelayed(if (it.errorMsg.isNullOrBlank()) "进入交友大厅失败" else it.errorMsg) }
            )
        }

        /**
         * Closes the input panel and the keyboard.
         */
        internal fun preparePanels(activity: FamilyGroupChatActivity) {
            // Hides the panel and the keyboard together through the switching library, so neither
            // is left open behind a popup.
            KPSwitchConflictUtil.hidePanelAndKeyboard(
                activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
            )
        }

        /**
         * Hides the keyboard before a dialog opens over the chat.
         */
        internal fun prepareForPopup(activity: FamilyGroupChatActivity) {
            KeyboardUtil.hideKeyboard(activity.findViewById(R.id.groupChatText))
        }

        /**
         * Sends each readable image as its own message; unreadable ones are dropped with a tip.
         */
        internal fun submitImages(activity: FamilyGroupChatActivity, list: List<String>) {
            if (list.isEmpty()) return
            // The IO dispatcher keeps the file checks off the main thread, and sendImage is also
            // called from there.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                // Example: three paths with one empty file show the tip once and send two
                // messages, in the original order.
                val paths = list.filter { FileUtils.hasContent(it) }
                if (paths.size < list.size) {
                    ToastHelper.showDelayed("部分图片无法发送")
                }
                for (path in paths) {
                    activity.viewModel.messageStrategy?.sendImage(path)
                }
            }
        }

        /**
         * These two accessors let InputTextWatcher reach the activity's private emotion fields.
         */
        internal fun getEmotionAdapter(activity: FamilyGroupChatActivity): GifAdapter = activity.emotionAdapter

        internal fun getEmotionLayer(activity: FamilyGroupChatActivity): EmotionSearchDebouncer? = activity.emotionLayer

        /**
         * Closes the panels and the keyboard and takes the emoji button's selection away.
         */
        internal fun cancelAll(activity: FamilyGroupChatActivity) {
            // Clearing the emoji button's selected state keeps its toggle look matching the now
            // closed panel.
            activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            activity.findViewById<RecyclerView>(R.id.groupChatEmotionList).visibility = View.GONE
            preparePanels(activity)
        }

        /**
         * Hides the emotion suggestions before the emoji panel and the keyboard trade places.
         */
        internal fun toggleSoftInput(activity: FamilyGroupChatActivity) {
            // Only the suggestion row is touched; the panel and keyboard switch itself is left to
            // the caller.
            activity.findViewById<RecyclerView>(R.id.groupChatEmotionList).visibility = View.GONE
        }

        internal fun onAtLayoutHidden(activity: FamilyGroupChatActivity) {
            // Setting the count to 0 does not hide the bar, because the atNum observer acts only
            // on counts above 0.
            activity.viewModel.atNum.value = 0
            prepareForPopup(activity)
        }

        /**
         * Opens the gift wall with the sender of bean as the receiver.
         */
        internal fun showGiftMessage(activity: FamilyGroupChatActivity, bean: GroupChatBean) {
            // Closes the input panels first, so the gift wall opens over a collapsed input area.
            cancelAll(activity)
            activity.setGiftWallUser(bean.sendUser)
        }

        /**
         * Puts "@nick " at the cursor as one mention of user; a muted member or a user without a nick
         * gets none.
         */
        internal fun insertAtUser(activity: FamilyGroupChatActivity, user: UserModel) {
            // Unlike the picker path in InputTextWatcher, the nick is not cut to 10 characters
            // here.
            val nick = user.nick
            if (activity.viewModel.forbid.value == true || nick.isNullOrBlank()) return
            val text = "@$nick "
            val span = SpannableString(text)
            span.setSpan(GroupChatActivity.MentionSpan(text, 0, user.id), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val editText = activity.findViewById<AppCompatEditText>(R.id.groupChatText)
            val editable = editText.text ?: return
            // selectionStart can be -1 when the field has no selection; the clamp then inserts at
            // 0. A value past the end inserts at the end.
            editable.insert(editText.selectionStart.coerceIn(0, editable.length), span)
            editText.requestFocus()
        }

        /**
         * Asks before bean's sender is muted.
         */
        internal fun confirmForbidUser(activity: FamilyGroupChatActivity, bean: GroupChatBean) {
            // Confirming runs ForbidMemberClickListener, which sends the mute request and closes
            // this dialog; cancelling does nothing.
            IkAlertDialog.Builder(activity).setTitle2("确定禁言${bean.sendUser.nick}吗？")
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .setPositiveButton(activity.getString(R.string.confirm), activity.ForbidMemberClickListener(bean))
                .build().show()
        }
    }
}
