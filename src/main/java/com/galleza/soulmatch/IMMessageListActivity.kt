/*
 * Runs the one-to-one chat screen for a single peer, identified by the positive integer uid read
 * from the launching intent. onCreate only reads uid and posts alreadyInflateUI, which wires the
 * top bar, message list, input row and gift tips. Once the session's LiveData delivers its first
 * message list, observeMessagesList sets cancelAll to true, and the cancelAll block then sets up
 * the title, the unread badge and the free-call tip. Text, images, voice and emotions are sent
 * through the MessageStrategy from ImCenter.getSession(uid). Side panels are inflated from
 * ViewStubs on first use and kept in fields. onNewIntent moves the screen to a new peer by
 * rebuilding the strategy and the title observers.
 */
package com.galleza.soulmatch

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import com.facebook.common.util.UriUtil
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.adapter.IMMessageAdapter
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.IMEmotionContent
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.http.ApiLinkFinancialItemBean
import com.galleza.soulmatch.http.ApiUserBlackStatParam
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.http.BlackStat
import com.galleza.soulmatch.http.GiftSendBean
import com.galleza.soulmatch.http.UserIntimacyTipsBean
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.model.FreeCallBean
import com.galleza.soulmatch.link.model.FreeCallData
import com.galleza.soulmatch.repository.user.UserIntimacyWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.strategy.MessageMergeType
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.view.ActivityEntryView
import com.galleza.soulmatch.view.EmojiconView
import com.galleza.soulmatch.view.IMFreeCallTipsView
import com.galleza.soulmatch.view.IMGiftWallView
import com.galleza.soulmatch.view.IMIntimacyProgressUpdateView
import com.galleza.soulmatch.view.IMIntimacyProgressView
import com.galleza.soulmatch.view.IMQuickVoiceView
import com.galleza.soulmatch.view.MessagePhoneDialog
import com.galleza.soulmatch.view.MessageRedPacketView
import com.galleza.soulmatch.view.SpineControlView
import com.galleza.soulmatch.view.VideoGiftControlView
import com.galleza.soulmatch.viewmodel.GiftTipsViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import com.quavatro.ingkee.common.widget.gallery.GalleryMediaItem
import com.quavatro.ingkee.common.widget.gallery.GalleryResultParam
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.activity_message_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean
import kotlin.Pair
import kotlin.reflect.KMutableProperty0

@SuppressLint("SetTextI18n")
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class IMMessageListActivity : BaseActivity() {

    companion object {}

    /**
     * Builds the intent this screen expects: the peer id goes under "id" and an optional action
     * string under "action", which handleAction reads. FLAG_ACTIVITY_CLEAR_TOP brings back an
     * instance already in the task instead of stacking a second one; the new extras then reach
     * either a fresh onCreate or onNewIntent.
     */
    class ActivityLauncher(private val context: Context, private val userId: Int, private val action: String = "") {
        fun start() {
            context.startActivity(Intent(context, IMMessageListActivity::class.java).apply {
                putExtra("id", userId)
                putExtra("action", action)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }
    }

    private var mAdapter: IMMessageAdapter? = null
    private var pGiftPlay: GiftPlayQueue? = null
    private var onlineLiveData: LiveData<UserOnlineWrapper>? = null
    private var freeCallTipsView: IMFreeCallTipsView? = null
    var redPacketView: MessageRedPacketView? = null
    private var videoGiftView: VideoGiftControlView? = null
    private var viewQuickVoice: IMQuickVoiceView? = null
    private lateinit var freeTipsAnim: Animator
    private var intimacyLiveData: LiveData<UserIntimacyWrapper>? = null
    /**
     * True while the intimacy header is shown instead of the normal header. changeIntimacyLayout
     * uses it to act only on changes, the online observer uses it to skip its update, and
     * onDestroy uses it to decide whether to stop the heart beat.
     */
    private var isIntimacyLayout = false
    private var loadingDialog: IkAlertDialog? = null
    private var voiceRecorder: VoiceRecordHelper? = null
    private var userLiveData: LiveData<UserModelWrapper>? = null
    private var spineView: SpineControlView? = null
    var viewIntimacyProgress: IMIntimacyProgressView? = null
        private set
    private var pGiftWall: GiftWallController? = null
    private var messageStrategy: MessageStrategy? = null
    var intimacyValue = 0
    private var viewGiftWall: IMGiftWallView? = null
    private var relationLiveData: LiveData<UserRelationWrapper>? = null
    private var mEmotionPresenter: EmotionSearchDebouncer? = null
    private var intimacyUpdateView: IMIntimacyProgressUpdateView? = null
    private var mManager = SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    /**
     * Stays -1 until onCreate or onNewIntent reads the intent. Any value at or below 0 makes the
     * activity finish, so the rest of the class can assume a positive peer id.
     */
    var uid = -1
        private set
    var serviceConnected = true

    private var isMutual = true //是否互相关注

    private var action: String = ""

    val giftTipsViewModel: GiftTipsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Built lazily because it reads the messageListHeartBeat view, which exists only after
     * setContentView. changeIntimacyLayout starts and stops it when the intimacy header appears or
     * goes away.
     */
    private val heartBeatPlayer by lazy {
        AnimatedImagePlayer(messageListHeartBeat, UriUtil.getUriForResourceId(R.mipmap.gif_intimacy_heart_beat).toString(), false)
    }

    /**
     * Given to the strategy as its sendCallback in observeMessagesList; it ignores both arguments.
     */
    private val sendMessageBack: (ApiV2MessageSendBean?, Boolean) -> Unit = { _, _ -> }

    private val emotionList = ArrayList<IMEmotionContent>()
    private val emotionAdapter = GifAdapter(emotionList)

    /**
     * False until the session's LiveData delivers its first list (see observeMessagesList), and
     * reset to false in onNewIntent. The observeUntil blocks wait for true before running setup
     * that needs loaded messages.
     */
    val cancelAll = SettableLiveData(false)

    /**
     * The Boolean says whether the free-call animation should play for the FreeCallData it
     * carries. prepareFreeCallUI clears that flag before it observes again, so a stored value is
     * not replayed.
     */
    private val freeCallLiveData = SettableLiveData<Pair<Boolean, FreeCallData>>()

    /**
     * Paths come from the gallery result. They are sent one after another on the IO dispatcher, in
     * list order, and the job is handed to createOwnerLifecycleJob with this activity. An empty
     * list is only logged.
     */
    private fun onImageSubmit(list: List<String>) {
        AppLog.infoDefault(formatLogMessage(list.toString()))
        if (list.isEmpty()) return
        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.IO) {
            list.forEach {
                messageStrategy?.sendImageMessage(it)
            }
        }, this)
    }

    /**
     * Receives the path of a photo from the camera. A blank path means the capture failed: the
     * user gets a retry toast and nothing is sent. Otherwise the path goes to the same image send
     * as gallery picks.
     */
    override fun onPictureToken(path: String) {
        AppLog.infoDefault(formatLogMessage(path))
        if (path.isBlank()) {
            ToastHelper.showDelayed("拍照出现错误，请重试")
            return
        }
        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.IO) {
            messageStrategy?.sendImageMessage(path)
        }, this)
    }

    private fun initNewGiftTips() {
        // A null value is ignored and an empty string hides the tip. For any other text, the
        // background depends on giftTipsViewModel.showExpireBag at the moment the value arrives.
        giftTipsViewModel.expireOrNewTipsMsg.observe(this, Observer {
            if (it != null) {
                if (it.isNotEmpty()) {
                    gift_tips.visibility = View.VISIBLE
                    gift_tips.text = it
                    gift_tips.setBackgroundResource(if (giftTipsViewModel.showExpireBag) R.drawable.wall_icon_tips_bg else R.drawable.wall_icon_tips_bag_bg)
                } else {
                    gift_tips.visibility = View.GONE
                }
            }
        })
        giftTipsViewModel.getShowIconTips()
    }

    private fun initIntimacyProgressBanner() {
        messageListHeartBeat.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener { showIntimacyProgressView() }
        }
    }

    private fun initSafeNotice() {
        // The notice area shows only when SafeNotice.isShow() is true. The close button only hides
        // it for this screen; nothing here saves that choice.
        val config = SafeNotice
        if (config.isShow()) {
            safeNoticesArea.visibility = View.VISIBLE
            safeNotices.text = config.getContent()
            val btn = btnCloseSafeNotices
            ViewEffects.addPressEffect(btn)
            btn.setOnClickListener { safeNoticesArea.visibility = View.GONE }
        }
    }

    private fun initTopBar() {
        messageListBack.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                finish()
            }
        }

        // Top bar actions: "more" opens the task web page, the peer name starts link type 0, the
        // peer avatar sends a real-name verification invite, and the user's own avatar opens the
        // charge dialog with source "1".
        message_list_more.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                goToTask()
            }
        }

        messageListName.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                startLink(0)
            }
        }

        messageListOtherAvatar.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                inviteUserVerify()
            }
        }

        messageListMyAvatar.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                startCharge("1")
            }
        }

        // getInstance() with no argument gives the signed-in user's repository, used here for the
        // user's own avatar and frame. initTitleLayout uses getInstance(uid) for the peer.
        UserRepository.getInstance().observeUserModel(this, Observer {
            val user = it?.user ?: return@Observer
            messageListMyAvatar.setAvatar(user.portrait, user.gender)
            LevelFrameHelper.showFrame(
                    user.headFrameLevel, 2,
                    messageListMyAvatar,
                    user.stFrameUrl ?: "",
                    user.dyFrameUrl ?: ""
            )
        })
    }

    private fun initUserInputLayer() {

        messageListSubmit.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                // The text is sent as typed, without trimming, and the field is cleared right
                // away. The button is enabled only for non-blank text (see afterTextChanged), so a
                // blank message never reaches the strategy through this path.
                messageStrategy?.sendTextMessage(messageListText.text.toString())
                messageListText.setText("")
            }
        }

        messageListText.run {
            imeOptions = EditorInfo.IME_ACTION_SEND
            setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
            setOnEditorActionListener { v, actionId, event ->
                AppLog.infoDefault(formatLogMessage("OnEditorAction(): $actionId"))
                // The IME send action works only when the submit button is enabled, so a blank
                // draft is not sent. The action is consumed either way, so the keyboard does not
                // run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (messageListSubmit.isEnabled) messageListSubmit.performClick()
                    return@setOnEditorActionListener true
                }
                false
            }
            setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // One press sends once (on key down), and only what the button would send.
                    if (event.action == KeyEvent.ACTION_DOWN && messageListSubmit.isEnabled) messageListSubmit.performClick()
                    return@setOnKeyListener true
                }
                false
            }
            addTextChangedListener(object : TextWatcher {

                // The send button is enabled only for non-blank text. Text past 140 characters is
                // cut back; for example, pasting 150 characters runs delete(140, 150) and leaves
                // the first 140.
                override fun afterTextChanged(s: Editable?) {
                    if (s == null) {
                        messageListSubmit.isEnabled = false
                    } else if (s.isBlank()) {
                        messageListSubmit.isEnabled = false
                    } else {
                        messageListSubmit.isEnabled = true
                        val count = s.length
                        if (count > 140) {
                            // delete() changes the Editable and would call afterTextChanged again
                            // in the middle of this call. The watcher is removed around the cut
                            // and then added back.
                            messageListText.removeTextChangedListener(this)
                            ToastHelper.showDelayed("最多输入140个字符")
                            s.delete(140, count)
                            messageListText.addTextChangedListener(this)
                        }
                    }
                    // The emotion search uses the trimmed text, with control and space characters
                    // removed. Empty trimmed text clears and hides the suggestion row. Text longer
                    // than 5 characters, or a missing debouncer, leaves the current suggestions as
                    // they are.
                    val text = messageListText!!.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(text)) {
                        emotionAdapter.setGifs(ArrayList())
                        messageEmotionList!!.visibility = View.GONE
                        return
                    }
                    if (mEmotionPresenter == null || text.length > 5) {
                        return
                    }
                    mEmotionPresenter!!.scheduleLoad(text)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        }

        messageListAlbum.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                // Opens the gallery with room for up to 9 images. Request code 101 is the code
                // onActivityResult checks for.
                startActivityForResult(Intent(this@IMMessageListActivity, GalleryActivity::class.java).putExtra("select_image_num", 9), 101)
            }
        }

        messageListLink.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                requestLinkFinancial()
            }
        }


        messageListCamera.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                startVideoLink()
            }
        }

        messageListGift.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener {
                showGiftWall()
            }
        }

        messageListEmojiView.run {

            setOnEmojiconBackspaceClickedListener(object : EmojiconView.OnEmojiconBackspaceClickedListener {

                override fun onBackspaceClicked() {
                    EmojiconView.sendBackspace(messageListText)
                }

            })

            setOnEmojiconClickedListener(object : EmojiconView.OnEmojiconClickListener {

                override fun onEmojiconClick(emojicon: Emojicon) {
                    EmojiconView.insertEmojicon(messageListText, emojicon)
                }

            })
        }

        messageListSoftInputLayout.setIgnoreRecommendHeight(true)

        messageListEmoji.run {
            ViewEffects.addPressEffect(this)
            setOnClickListener(EmojiClickListener(this@IMMessageListActivity))
        }


        // Runs on every keyboard show or hide. When the keyboard shows, the emoji toggle is
        // cleared because the keyboard now holds the panel area. When it hides, the emotion
        // suggestions are hidden. The quick-voice view is visible only while the keyboard is down.
        keyboardChangeLis = {
            KeyboardState.setVisible(it)
            messageListSoftInputLayout.requestLayout()
            if (it) {
                messageListEmoji.isSelected = false
            }
            if (!it) {
                hideEmotionLayer()
            }
            viewQuickVoice?.visibility = if (it) View.GONE else View.VISIBLE
        }
    }

    /**
     * Clears the emoji selection first, so the layout listener and showGiftWall no longer count
     * the panel as open. Then it closes the panel and the keyboard together, and any exception
     * from that call is dropped.
     */
    fun hidePanelAndKeyboard() {
        messageListEmoji.isSelected = false
        try {
            KPSwitchConflictUtil.hidePanelAndKeyboard(messageListSoftInputLayout)
        } catch (e: Exception) {
        }
    }

    override fun primaryColor(): Int {
        return Color.parseColor("#FF131325")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        // A missing or non-positive id finishes the screen before any view setup or SDK logging
        // starts.
        uid = intent.getIntExtra("id", -1)
        if (uid <= 0) {
            finish()
            return
        }
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))
        VideoManager.startSDKLog()
        ChatSessionManager.onChatOpen()
        // alreadyInflateUI runs after the first layout pass, so the measuredHeight values it reads
        // for the broadcast margin are already filled in.
        window.decorView.post {
            this.alreadyInflateUI()
        }
    }



    private fun alreadyInflateUI() {
        // The posted call can run after finish() was called, so the setup stops when the activity
        // is finishing or destroyed.
        if (isFinishing || isDestroyed) return
        initTopBar()
        initRecyclerView()
        initUserInputLayer()
        initNewGiftTips()
        pGiftPlay?.stopPlay()

        // Keeps extraViewContainer above the highest of three things: the bottom bar, the
        // soft-input panel (when visible) and the gift wall's intimacy label (when the wall is
        // visible). For example, with bottom 2000, bar top 1800, a visible panel at 1500 and no
        // gift wall, minTop is 1500 and bottomMargin becomes 500. The layout params are set again
        // only when that margin changes.
        messageContainer.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
            if (bottom <= 0) return@addOnLayoutChangeListener
            val bottomLayoutTop = messageListBottomLayout.top
            val softInputTop = if (messageListSoftInputLayout.visibility == View.VISIBLE) {
                messageListSoftInputLayout.top
            } else {
                bottom
            }

            val intimacyTop = viewGiftWall?.takeIf { it.visibility == View.VISIBLE }
                    ?.findViewById<TextView>(R.id.tvIntimacy)?.top ?: bottom
            val minTop = Math.min(bottomLayoutTop, Math.min(softInputTop, intimacyTop))
            extraViewContainer.run {
                val lp = layoutParams as FrameLayout.LayoutParams
                if (lp.bottomMargin != bottom - minTop) {
                    lp.bottomMargin = bottom - minTop
                    layoutParams = lp
                }
            }

            // When new content lands while the user is typing or has the emoji panel open, the
            // list scrolls to its last item. This happens only if the list can scroll further
            // down, is idle, and has at least one item.
            if (bottom > 0 && messageListContent.canScrollVertically(1)) {
                val canTouchBottom = messageListContent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                val softInputShow = messageListEmoji.isSelected || messageListText.isFocused
                val lastPosition = mAdapter?.itemCount ?: 0
                if (canTouchBottom && softInputShow && lastPosition > 0) {
                    messageListContent.smoothScrollToPosition(lastPosition - 1)
                }
            }
        }

        initVoiceRecord()
        initSafeNotice()
        initEmotionLayer()

        broadcastView.layoutParams.apply {
            if (this is ViewGroup.MarginLayoutParams) {
                topMargin = messageListTitleLayout.measuredHeight + statusBarSpace.measuredHeight + dpToPxInt(10)
            }
        }

        // Each view the switcher creates gets the same purple, fake-bold, 11sp style, so the
        // intimacy text looks the same when it switches.
        messageListIntimacy.setFactory {
            TextView(this@IMMessageListActivity).apply {
                this.setTextColor(Color.parseColor("#DB8CFD"))
                paint.isFakeBoldText = true
                textSize = 11f
            }
        }

        // Runs once messages have loaded. The block returns false, and does nothing, while
        // cancelAll is false. For true it sets up the unread badge, title, free-call tip and quick
        // voice, adds the intimacy banner and activity entry unless IntimacySwitch is closed, and
        // returns true.
        cancelAll.observeUntil {
            AppLog.infoDefault(formatLogMessage("onMessageLoaded_onCreate:$it"))
            if (!it) return@observeUntil false
            initHasUnreadMessage()
            initTitleLayout()
            prepareFreeCallUI()
            initQuickVoiceEntrance()
            if (!IntimacySwitch.isClosed()) {
                initIntimacyProgressBanner()
                activityEntryView.bind(this, false, object : ActivityEntryView.OnBannerChangeListener {
                    override fun onBannerChanged() {
                        hidePanelAndKeyboard()
                    }
                })
            }
            true
        }

        // Reads the "action" extra from the first intent; onNewIntent calls this again for later
        // intents.
        handleAction(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent?.run {
            // Inside run, a bare return leaves onNewIntent, so a bad id finishes the screen and
            // also skips handleAction.
            uid = getIntExtra("id", -1)
            if (uid <= 0) {
                finish()
                return
            }
            // Inside run, this refers to the Intent, so the activity is named with a label. The
            // old session's observers must come off before the strategy is dropped, or its list
            // would keep reaching the adapter.
            messageStrategy?.messageLiveData?.removeObservers(this@IMMessageListActivity)
            messageStrategy?.deactivate()
            messageStrategy = null
            // Clears the previous peer's messages at once, so they are not shown under the new
            // peer while the new session loads.
            mAdapter?.submitList(emptyList())
            viewIntimacyProgress?.refreshData(uid)
            // Sets cancelAll back to false so the block below waits for the new peer's first list.
            // That block does not repeat quick voice or the intimacy banner, which stay from the
            // first setup.
            cancelAll.value = false
            observeMessagesList()
            cancelAll.observeUntil {
                AppLog.infoDefault(formatLogMessage("onMessageLoaded_onNewIntent:$it"))
                if (!it) return@observeUntil false
                initHasUnreadMessage()
                initTitleLayout()
                prepareFreeCallUI()
                true
            }
        }
        handleAction(intent)
    }

    @SuppressLint("NewApi")
    private fun initTitleLayout() {
        // initTitleLayout can run again for a new uid, so the observers from the previous peer
        // come off first. Without this, updates for the old uid would keep writing into the title.
        userLiveData?.removeObservers(this)
        intimacyLiveData?.removeObservers(this)
        relationLiveData?.removeObservers(this)
        onlineLiveData?.removeObservers(this)

        userLiveData = UserRepository.getInstance(uid).observeUserModel(this, Observer {
            val user = it?.user ?: return@Observer
            messageListOtherAvatar.setAvatar(user.portrait, user.gender)
            LevelFrameHelper.showFrame(
                    user.headFrameLevel, 2,
                    messageListOtherAvatar,
                    user.stFrameUrl ?: "",
                    user.dyFrameUrl ?: ""
            )
            // A nick that is blank after removeSpecialChars falls back to a name built from the
            // uid; for example, uid 42 gives a label ending in 42.
            val nick = removeSpecialChars(user.nick)
            if (nick.isNotBlank()) messageListName.text = nick
            else {
                messageListName.text = "用户$uid"
            }
        })

        // Both intimacy and relation changes call changeIntimacyLayout. That method decides only
        // from intimacyValue; isMutual is set here but only logged there.
        intimacyLiveData = UserRepository.getInstance().subscribeIntimacy(uid, this, Observer {
            changeIntimacyLayout()
        })
        relationLiveData = UserRepository.getInstance().observeRelation(uid, this, Observer {
            AppLog.infoDefault(formatLogMessage("isMutual=${it?.relation?.relation}"))
            val relation = it?.relation?.relation ?: return@Observer
            isMutual = Relation(relation).isMutual()
            changeIntimacyLayout()
        })
        // The online marker shows for any online value of 1 or more. Updates are skipped while the
        // intimacy header is shown, so the marker keeps its last state.
        onlineLiveData = UserRepository.getInstance(uid).subscribeOnline(this, Observer {
            if (it == null) return@Observer
            // the online state is hidden while the intimacy layout is shown
            if (isIntimacyLayout) return@Observer
            messageListOnline.visibility = if (it.online.online >= 1) View.VISIBLE else View.GONE
        })
    }

    /**
     * Switches headers only when intimacyValue > 0 differs from the current state. Because of that
     * early return, repeated calls start or stop the heart beat once per change. The header being
     * hidden becomes INVISIBLE, not GONE, so the title keeps its size.
     */
    private fun changeIntimacyLayout() {
        val shown = intimacyValue > 0
        AppLog.infoDefault(formatLogMessage("intimacyValue=$intimacyValue, isMutual=$isMutual, isIntimacyLayout=$isIntimacyLayout"))
        if (shown == isIntimacyLayout) return
        if (shown) {
            messageListIntimacyLayout.visibility = View.VISIBLE
            messageListNormal.visibility = View.INVISIBLE
            heartBeatPlayer.start()
            isIntimacyLayout = true
        } else {
            messageListIntimacyLayout.visibility = View.INVISIBLE
            messageListNormal.visibility = View.VISIBLE
            heartBeatPlayer.stop()
            isIntimacyLayout = false
        }
    }

    /**
     * Only UPDATE merges play animations. The filterNot keeps only GIFT and LUCK_GIFT messages not
     * sent by this user, so each gift received in a live update goes into the player queue. Other
     * merge types play nothing.
     */
    private fun hasNewMessage(mergeType: MessageMergeType, messages: List<MessageBean>) {
        when(mergeType){
            MessageMergeType.UPDATE -> {
                val giftList = messages.filterNot {
                    if (it.type == MessageType.GIFT.value || it.type == MessageType.LUCK_GIFT.value) {
                        if (it.isSelfSent()) return@filterNot true//发送的
                        return@filterNot false
                    }
                    return@filterNot true
                }
                giftList.forEach{
                    giftPlayPush(it.getParsedContent().giftContent.toGiftBean())
                }
            }
            else -> {
            }
        }
    }

    /**
     * When the first list arrives, only one unread GIFT message is replayed: the one with the
     * highest versionId, with the first one kept on ties. For example, versionIds 3, 7, 7 pick the
     * first 7. LUCK_GIFT is not included here, and num is forced to 1 so a multi-count gift plays
     * once.
     */
    private fun onFirstMessage(messages: List<MessageBean>) {
        val gifts = messages.filter {
            it.type == MessageType.GIFT.value && !it.hasRead()
        }
        var maxVerGift : MessageBean? = null
        if (gifts.isNotEmpty()){
            maxVerGift = gifts[0]
            var maxVersionId = maxVerGift.versionId
            for (i in 1 until gifts.size) {
                if (maxVersionId < gifts[i].versionId){
                    maxVersionId = gifts[i].versionId
                    maxVerGift = gifts[i]
                }
            }
        }

        maxVerGift?.getParsedContent()?.giftContent?.toGiftBean()?.apply {
            num = 1
            giftPlayPush(this)
        }
    }

    /**
     * For each denied permission where the system will no longer show a rationale, only the two
     * storage permissions lead to the settings tip. The tip shows once and the method returns.
     * Other denials, including camera and audio, are skipped without a message.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        permissions.forEachIndexed { i, permission ->
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) return@forEachIndexed
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                val permissionName = when (permission) {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
                    else -> return@forEachIndexed
                }
                PermissionTip().show(this, "需要打开${permissionName}权限,才能正常使用")
                return
            }
        }
    }

    private fun initEmotionLayer() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        messageEmotionList.layoutManager = manager

        emotionAdapter.setOnGifClickListener(object : GifAdapter.OnGifClickListener {
            override fun onGifClick(v: View, imEmotionItemModel: IMEmotionContent) {
                sendEmotion(imEmotionItemModel)
                messageListText.setText("")
            }

        })

        messageEmotionList.adapter = emotionAdapter
        // Results can arrive after the user has cleared the field, so the row shows only when the
        // list is non-empty and the input still holds non-blank text. Every other case hides the
        // row and empties the adapter, and a shown list scrolls back to its first item.
        mEmotionPresenter = EmotionSearchDebouncer(handler) {
            var visible = false
            if (!CollectionUtils.isEmpty(it) && !messageListText.text.isNullOrBlank()) {
                messageEmotionList.visibility = View.VISIBLE
                emotionAdapter.setGifs(it)
                messageEmotionList.scrollToPosition(0)
                visible = true
            }
            if (!visible) {
                messageEmotionList.visibility = View.GONE
                emotionAdapter.setGifs(ArrayList())
            }
        }
    }

    internal fun hideEmotionLayer() {
        if (messageEmotionList.visibility == View.VISIBLE) {
            messageEmotionList.visibility = View.GONE
        }
    }


    private fun initHasUnreadMessage() {
        // The badge counts unread messages across the normal, tease, system and family
        // conversation types together. Any total above 0 shows it.
        val statusMap = ImCenter.countUnread(
                ConversationContactType.NORMAL, ConversationContactType.TEASE, ConversationContactType.SYSTEM, ConversationContactType.FAMILY
        )
        statusMap.observe(this, Observer {
            val unread = it ?: 0
            if (unread > 0) {
                imUnread.visibility = View.VISIBLE
            } else {
                imUnread.visibility = View.GONE
            }
        })
    }

    /**
     * After the same link checks as startLink, fetches the peer's call pricing. A missing body or
     * an empty item list ends quietly with no dialog; otherwise the type the user picks goes to
     * startLinkInner.
     */
    private fun requestLinkFinancial() {
        if (!LinkManager.linkCheck()) return
        if (VideoLinkOne2OneActivity.isLinking()) return
        launchRequest(
                UserIntimacyApi::class.java,
                { it.getFinancialInfo(uid) },
                {
                    val bean = it.data ?: return@launchRequest
                    if (bean.items.isEmpty()) return@launchRequest
                    showLinkDialog(bean.items, bean.showCost())
                }
        )
    }

    private fun showLinkDialog(items: List<ApiLinkFinancialItemBean>, showCost: Boolean) {
        MessageLinkAction(this, items, showCost) { type ->
            startLinkInner(type)
        }.show()
    }

    fun startLink(type: Int) {
        if (!LinkManager.linkCheck()) return
        if (VideoLinkOne2OneActivity.isLinking()) return
        startLinkInner(type)
    }

    /**
     * Type 0 hands the peer to LinkManager.startLink with false, and type 1 starts the video-call
     * flow. Any other type does nothing.
     */
    private fun startLinkInner(type: Int) {
        when (type) {
            0 -> LinkManager.startLink(uid, false)
            1 -> startVideoLink()
        }
    }

    fun showGiftReSendDialog(gift: GiftBean, isSender: Boolean) {
        // Launched on Dispatchers.Main so callers on any thread can ask for the dialog. It is tied
        // to lifecycleScope, so it does not run after the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            GiftReSendDialog(this@IMMessageListActivity, gift, isSender).show()
        }
    }

    private fun startVideoLink() {
        // Both audio and camera must be granted. If not, they are requested with code 2 and the
        // call is dropped; the user has to tap again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), 2)
            return
        }
        // Call type 1 is the video call.
        requestCall(uid, 1).observeOnce {
            val code = it.errorCode

            // Error 5003 is checked on the outer result before the success test, and the same
            // value is checked again below as a data.success code. Both lead to the same limit
            // screen.
            if (code == 5003) {
                MaleLimitDialogActivity.Launcher(this, it.errorMsg ?: "").launch()
                return@observeOnce
            }

            if (!it.isSuccess) {
                ToastHelper.showDelayed(
                    if (it.errorMsg.isNullOrBlank()) ResUtils.getString(R.string.net_tips)
                    else it.errorMsg!!
                )
                return@observeOnce
            }
            if (isFinishing || isDestroyed) {
                return@observeOnce
            }
            // Result codes from the call request: 0 opens the video call, 4 shows the phone dialog
            // with failMsg, and 5 opens the charge dialog in high-charge mode through source "3".
            // Any other code shows failMsg or a default toast.
            when (it.data?.success) {
                0 -> {
                    VideoLinkOne2OneActivity.Launcher().start(this, uid, 1)
                }
                4 -> {
                    MessagePhoneDialog(this, 1, uid, it.data?.failMsg).show()
                }
                5 -> {
                    startCharge("3")
                    return@observeOnce
                }
                5003 -> {
                    MaleLimitDialogActivity.Launcher(this, it.errorMsg ?: "").launch()
                    return@observeOnce
                }
                else -> {
                    val failMsg = it.data?.failMsg ?: "发起邀请失败"
                    ToastHelper.showDelayed(failMsg)
                }
            }
        }
    }

    fun inviteUserVerify() {
        // The loading dialog shows before the request, and dismiss is passed as launchRequest's
        // final callback. The success and failure toasts fall back to default text when the
        // server's tips are blank.
        val loading = LoadingDialog.Builder(this).build()
        loading.show()
        launchRequest(
            UserIntimacyApi::class.java,
            { it.getInvitePeerRealAuth(uid) },
            InviteSuccessTips(),
            InviteFailureTips(),
            null,
            { loading.dismiss() }
        )
    }

    fun startCharge(from: String) {
        // highChargeMode is on only for source "3", which startVideoLink uses for success code 5.
        UserChargeDialog(this, from, highChargeMode = from == "3").show()
    }

    fun goToTask() {
        val link = ResUtils.getString(R.string.url_user_task)
        InKeWebActivity.openLink(this, WebKitParam(link, true))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        // A change duration of 0 stops the item animator's cross-fade when a message item is
        // updated in place.
        messageListContent.itemAnimator?.changeDuration = 0
        messageListContent.layoutManager = mManager
        // IMMessageAdapter gets the uid from this moment. Its callback asks the strategy to
        // updateHistory with null.
        mAdapter = IMMessageAdapter(uid, this) {
            messageStrategy?.updateHistory(null)
        }
        messageListContent.adapter = mAdapter
        ownerState.observeForever {
            mAdapter?.onStateChanged(it ?: 0)
        }

        // Any touch-down or drag on the list closes the panel and keyboard. Returning false lets
        // the RecyclerView still scroll on the same gesture.
        messageListContent.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                hidePanelAndKeyboard()
            }
            false
        }

        observeMessagesList()
    }

    /**
     * Order matters: the session is fetched and its user is activated before the callbacks are
     * attached, and the LiveData is observed last. This way the first emission already has the
     * gift callbacks in place.
     */
    private fun observeMessagesList() {
        messageStrategy = ImCenter.getSession(uid)
        MessageStrategy.activateUser(uid)
        messageStrategy?.mergeCallback = { mergeType, messages -> hasNewMessage(mergeType, messages) }
        messageStrategy?.messageListCallback = { messages -> onFirstMessage(messages) }
        messageStrategy?.sendCallback = sendMessageBack
        messageStrategy?.messageLiveData?.observe(this@IMMessageListActivity, Observer {
            mAdapter?.submitList(it)
            // Only the change from false to true is written, so observers of cancelAll see one
            // true per session load, not one per message update.
            if (cancelAll.value == false) cancelAll.value = true
        })
    }

    private fun initVoiceRecord() {
        // hasRecordPermission is passed as a function reference, so the recorder checks
        // permission, and can request it, each time recording starts.
        voiceRecorder = VoiceRecordHelper(uid,
                VoiceRecordListener(),
                messageListBottomLayout,
                messageListVoice,
                ::hasRecordPermission
        )
    }

    /**
     * Each resume asks again for block status, removes any pending loadingDialog, and refreshes
     * the peer's user data, so changes made on other screens show up.
     */
    override fun onResume() {
        super.onResume()
        broadcastView?.resume()
        requestBlock()
        loadingDialog?.dismiss()
        loadingDialog = null
        UserRepository.getInstance(uid).refresh()
    }

    override fun onPause() {
        super.onPause()
        broadcastView?.pause()
        voiceRecorder?.stopAll()
        pGiftPlay?.stopPlay()
    }

    private fun requestBlock() {
        // Asks about the peer only, so just the first returned entry is checked. A missing or
        // empty list shows nothing, and because this runs in every onResume, the tip can show
        // again on each return to the screen.
        launchRequest(
                BlackListApi::class.java,
                { it.getBlackStat(ApiUserBlackStatParam(listOf(uid))) },
                {
                    val list = it.data?.user ?: return@launchRequest
                    if (list.isEmpty()) return@launchRequest
                    if (list[0].stat == BlackStat.BLACKLIST.value) showBlockTip()
                }
        )
    }

    private fun showBlockTip() {
        IkAlertDialog.Builder(this)
                .setMessage("你已将对方拉黑，发送私信即视为自动解除拉黑")
                .setPositiveButton("知道了") { _, _ ->
                }.create().show()
    }

    /**
     * The builder lambda returns true with the content; the field is cleared by the click handler
     * in initEmotionLayer.
     */
    private fun sendEmotion(imEmotionContent: IMEmotionContent) {
        val msgContent = IMMessageContent(emotionContent = imEmotionContent)
        messageStrategy?.run {
            sendMessage(MessageType.EMOTION, null) { true to msgContent }
        }
    }

    /**
     * A blank path or a file that no longer exists is dropped without feedback. The duration is
     * cut to whole units by toInt, so 2.9 sends 2.
     */
    private fun onVoiceSubmit(voice: String, duration: Float) {
        AppLog.infoDefault(formatLogMessage("duration: $duration, voice: $voice"))
        if (voice.isBlank()) return
        if (java.io.File(voice).exists()){
            messageStrategy?.sendVoiceAudio(voice, duration.toInt())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.infoDefault(formatLogMessage("requestCode: $requestCode, resultCode: $resultCode"))
        // The gallery reports success with result code 101, the same as the request code. Each
        // selected item's picUrl becomes one image message, in order.
        if (requestCode == 101 && resultCode == 101) {
            val result = data?.getParcelableExtra<GalleryResultParam>("select_data")
            val path = result?.selectedItems?.map {
                it.picUrl
            }
            if (path != null) {
                onImageSubmit(path)
            }
        }
    }

    /**
     * request defaults to true. It asks for RECORD_AUDIO with code 1 and returns false at once, so
     * the first press after a grant does not record.
     */
    private fun hasRecordPermission(request: Boolean = true): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            if (request) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }
            return false
        }
        return true
    }

    /**
     * Hides the panel and keyboard when recording starts and sends the finished file. Cancel is
     * only logged.
     */
    private inner class VoiceRecordListener : VoiceRecordHelper.RecordStateListener {

        override fun onRecordStart() {
            AppLog.infoDefault(formatLogMessage("onStartRecord()"))

            hidePanelAndKeyboard()
        }

        override fun onRecordFinish(path: String, duration: Float) {
            AppLog.infoDefault(formatLogMessage("onFinishRecord(): $duration, $path"))
            onVoiceSubmit(path, duration)
        }

        override fun onRecordCancel() {
            AppLog.infoDefault(formatLogMessage("onCancelRecord()"))
        }

    }

    /**
     * The free-call check runs 500 ms later and is skipped if the screen closed in the meantime. A
     * stored value has its flag set to false before the new observer is attached, because LiveData
     * hands its current value to a new observer and would otherwise replay the last animation.
     */
    private fun prepareFreeCallUI() {
        lifecycleScope.launch {
            delay(500L)
            if (isFinishing || isDestroyed) return@launch
            checkFreeCall()
        }
        freeCallLiveData.value?.let { freeCallLiveData.value = Pair(false, it.second) }
        freeCallLiveData.removeObservers(this)
        freeCallLiveData.observe(this, Observer {
            if (it?.first ?: false) {
                // Only the first FreeCallBean in the list is animated.
                playFreeCallAnimation(it!!.second.list[0])
            }
        })
    }

    private fun checkFreeCall() {
        launchRequest(
            CallingApi::class.java,
            { it.getFreeCallInfo(uid) },
            {
                val data = it.data ?: return@launchRequest
                // The tip shows at most once per day: when free video or audio calls remain and
                // the stored time is not on the same day as now. The current time is saved right
                // after the value is posted. With no stored time, the default 0L is compared.
                if (data.freeVideoTimes() > 0 || data.freeAudioTimes() > 0) {
                    val tag = PreferenceHelper("FreeCall")
                    val lastTime = tag.getValue("lastFreeCallTipShowTime", 0L)
                    val currentTime = System.currentTimeMillis()
                    if (!DateFormats.isSameDay(lastTime, currentTime)) {
                        freeCallLiveData.postValue(Pair(true, data))
                        tag.putValue("lastFreeCallTipShowTime", false, currentTime)
                    }
                }
            }
        )
    }

    private fun initQuickVoiceEntrance() {
        // The quick-voice entry only appears when the current user's gender value is 0. The stub
        // is inflated here, and the activity entry view is moved up by 60dp so the two do not
        // overlap.
        val myInfo = UserRepository.getInstance().currentUser()
        if (myInfo?.gender == 0) {
            viewQuickVoice = findViewById<ViewStub>(R.id.messageQuickVoiceStub)?.inflate()?.findViewById(R.id.messageQuickVoice)
            viewQuickVoice?.run {
                setUserId(uid)
                setRelyRecyclerView(messageListContent)
                show()
                // Added as a lifecycle observer so the view follows the activity's lifecycle.
                // onDestroy removes it.
                lifecycle.addObserver(this)
            }

            activityEntryView.layoutParams.let {
                (it as LinearLayout.LayoutParams).bottomMargin = dpToPxInt(60)
            }
        }
    }

    override fun onBackPressed() {
        // Back goes through the back button's click handler, which finishes the activity. The
        // default behavior is used only if that view is missing.
        val backView = messageListBack ?: return super.onBackPressed()
        backView.performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        // freeTipsAnim is lateinit and is set only once a free-call tip has played, so it is
        // checked before being cancelled.
        if (::freeTipsAnim.isInitialized) {
            freeTipsAnim.cancel()
        }
        VideoManager.stopSDKLog()
        voiceRecorder?.release()
        voiceRecorder = null
        pGiftPlay?.release()
        pGiftPlay = null
        messageStrategy?.deactivate()
        messageStrategy = null
        viewQuickVoice?.let { lifecycle.removeObserver(it) }
        // The heart beat runs only while the intimacy layout is shown.
        if (isIntimacyLayout) heartBeatPlayer.stop()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        event.also {
            // Closes the panel and keyboard on back-key release, then still passes the event on,
            // so onBackPressed runs as usual.
            if (it.action == KeyEvent.ACTION_UP && it.keyCode == KeyEvent.KEYCODE_BACK) {
                hidePanelAndKeyboard()
            }
        }
        return super.dispatchKeyEvent(event)
    }


    override fun onNetWorkDisconnected() {
        // A dropped network is reported only while a call invite is in progress.
        if (LinkManager.isInviting()) {
            AppLog.infoDefault(formatLogMessage("网络中断"))
            ToastHelper.showDelayed(resources.getString(R.string.net_tips))
        }
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onStop() {
        super.onStop()
        // onPause already stopped playback; onStop also drops any gifts still waiting, so they do
        // not play after the user comes back.
        pGiftPlay?.clearQueue()
    }

    private fun handleAction(intent: Intent?) {
        // Without an "action" extra, toString() on null gives the text "null", which matches no
        // branch.
        action = intent?.getStringExtra("action").toString()
        when(action){
            "showGifWall" -> {
                showGiftWall()
            }
        }
    }

    fun showGiftWall() {
        initGiftWall()
        // If the emoji panel or keyboard was open, the gift wall waits 100 ms so they can close
        // first. Otherwise it shows right away.
        val timeout = if (messageListEmoji.isSelected || messageListText.isFocused) {
            100L
        } else {
            0L
        }
        AppLog.infoDefault(formatLogMessage("emoji=${messageListEmoji.isSelected} keyboard=${messageListText.isFocused}"))
        hidePanelAndKeyboard()

        lifecycleScope.launch(Dispatchers.Main) {
            delay(timeout)
            pGiftWall?.show(intArrayOf(uid))
        }
    }

    private fun initGiftWall() {
        // Inflated once; the stub is gone after inflate(), so a missing view just means no gift
        // wall.
        if (viewGiftWall != null) return
        val view = findViewById<ViewStub>(R.id.giftWallStub)?.inflate() as? IMGiftWallView
        view ?: return
        // A successful send refreshes the latest messages through updateFirst and plays the sent
        // gift here at once, because hasNewMessage does not play gifts this user sent.
        val controller = object : GiftWallController(30000, view, view) {
            override fun onSendSuccess(giftSendBean: GiftSendBean) {
                messageStrategy?.updateFirst()
                giftPlayPush(giftSendBean.msg.toGiftBean())
            }
        }

        pGiftWall = controller
        controller.setUids(intArrayOf(uid))
        view.pGiftWall = controller
        view.viewModel = giftTipsViewModel
        viewGiftWall = view
    }

    fun showIntimacyProgressView() {
        initIntimacyProgressView()
        viewIntimacyProgress?.show()
    }

    private fun initIntimacyProgressView(){
        if (viewIntimacyProgress != null) return
        val view = findViewById<ViewStub>(R.id.intimacyProgressStub)?.inflate() as? IMIntimacyProgressView
        view ?: return
        // Placed just below the divider, using the divider's current top and height.
        view.layoutParams?.apply {
            if (this is FrameLayout.LayoutParams) {
                topMargin = messageListDivider.top + messageListDivider.height
            }
        }

        view.setup(uid)
        viewIntimacyProgress = view
    }

    private fun showIntimacyUpdateViewProgress(tipsBean: UserIntimacyTipsBean){
        // Does nothing while IntimacySwitch is closed; otherwise the update view is inflated on
        // first use and shows the tip's name and content.
        if (IntimacySwitch.isClosed()) return
        initIntimacyUpdateView()
        intimacyUpdateView?.showNewProgressUpdate(tipsBean.name, tipsBean.content)
    }

    private fun initIntimacyUpdateView(){
        if (intimacyUpdateView != null) return
        val view = findViewById<ViewStub>(R.id.intimacyUpdateStub)?.inflate() as? IMIntimacyProgressUpdateView
        view ?: return
        view.layoutParams?.apply {
            if (this is FrameLayout.LayoutParams) {
                topMargin = messageListDivider.top + messageListDivider.height
            }
        }

        view.setPeerUid(uid)
        intimacyUpdateView = view
    }

    private fun playFreeCallAnimation(data: FreeCallBean) {
        // The tip view is inflated on first use and the animator is built once against
        // messageListLink. After that, each later call only binds new data and starts the same
        // animator again.
        if (freeCallTipsView == null) {
            freeCallTipsView = findViewById<ViewStub>(R.id.freeTipsViewStub)?.inflate() as? IMFreeCallTipsView
        }

        freeCallTipsView?.run {
            bind(data)
            if (!::freeTipsAnim.isInitialized) {
                freeTipsAnim = FreeCallAnimator.create(this, messageListLink)
            }
            if (!isFinishing && !isDestroyed) {
                freeTipsAnim.start()
            }
        }
    }

    /**
     * Every gift goes through MainThread.run, which creates the player if needed before queuing
     * the gift. When the player cannot be built, addGift is skipped on the null player and the
     * gift is dropped.
     */
    private fun giftPlayPush(gift: GiftBean){
        MainThread.run {
            initGiftPlayer()
            pGiftPlay?.addGift(gift)
        }
    }

    private fun initGiftPlayer(){
        // Both the spine view and the video view are needed. If one stub fails, a view inflated
        // earlier is still kept in its field, so the next try reuses it instead of looking for a
        // stub that no longer exists.
        if (pGiftPlay == null) {
            val spine = spineView ?: (findViewById<ViewStub>(R.id.spineStub)?.inflate() as? SpineControlView)?.also {
                spineView = it
            } ?: return
            val video = videoGiftView ?: (findViewById<ViewStub>(R.id.videoGiftStub)?.inflate() as? VideoGiftControlView)?.also {
                videoGiftView = it
            } ?: return
            if (pGiftPlay == null) pGiftPlay = GiftPlayQueue(spine, video)
        }
    }


    class ConnectSuccessListener(private val activity: IMMessageListActivity):
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Double taps are ignored. The panel and keyboard close first, and the profile opens
            // 100 ms later, tied to the activity's lifecycleScope.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.hidePanelAndKeyboard()
                activity.lifecycleScope.launch {
                    delay(100L)
                    UserInfoActivity.Builder(activity, activity.uid).start()
                }
            }.createOwnerLifecycleJob(v!!)
        }

    }

    class IntimacyClickListener(private val activity: IMMessageListActivity):
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Switches an existing intimacy progress view between shown and hidden. If there
                // is none yet, it is created and shown.
                activity.viewIntimacyProgress?.let { layout ->
                    if (layout.visibility == View.VISIBLE) {
                        activity.viewIntimacyProgress?.hide()
                    } else {
                        activity.viewIntimacyProgress?.show()
                    }
                }
                if (activity.viewIntimacyProgress == null) {
                    activity.showIntimacyProgressView()
                }
            }.createOwnerLifecycleJob(v!!)
        }
    }

    internal object GiftTipsViewModelProvider: () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return object: ViewModelProvider.Factory {
                override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
                    return GiftTipsViewModel() as T
                }
            }
        }
    }

    inner class ImageSubmitResult(private val result: Any?, private val submittedList: List<GalleryMediaItem>) {
        operator fun invoke() {
            // A result list shorter than the submitted list clears the image cache before the
            // remaining paths are sent. A null or empty result sends nothing.
            @Suppress("UNCHECKED_CAST")
            val list = result as List<String>?
            AppLog.debug(formatLogMessage("submit ${submittedList.toJsonString()}"))
            if (!list.isNullOrEmpty()) {
                if (list.size < submittedList.size) {
                    ImageCacheManager.clearCache()
                }
                list.forEach { s ->
                    messageStrategy?.sendImageMessage(s)
                }
            }
        }
    }

    class CameraClickListener : View.OnClickListener {
        val activity: IMMessageListActivity

        constructor(activity: IMMessageListActivity) {
            this.activity = activity
        }

        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.hideEmotionLayer()
                // 线路是否正常？
                if (!LinkManager.instance.linkCheck()) {
                    return@launch
                }
                // 有没有在视频通话？
                if (VideoLinkOne2OneActivity.isLinking()) {
                    return@launch
                }
                AppLog.debug(formatLogMessage("onCameraClick(): $v"))
                // Taking a photo needs camera and both storage permissions. If any is missing, all
                // three are requested with code 0, and a later storage denial reaches
                // onRequestPermissionsResult's settings tip. A takePicture return of 0 or less
                // shows the camera-permission toast.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val pendingPicture = CameraUtils.takePicture(activity)
                    if (pendingPicture <= 0) {
                        ToastHelper.showDelayed("请打开照相机权限")
                    }
                } else {
                    PermissionHelper.requestPermissions(
                        activity,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        0
                    )
                }
            }.createOwnerLifecycleJob(v!!)
        }
    }

    private class InviteFailureTips: (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
        override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
            // A blank or missing tips field falls back to the default failure text.
            ToastHelper.showDelayed(result.data?.tips?.takeUnless { tips -> tips.isBlank() } ?: "邀请失败")
        }
    }

    private class InviteSuccessTips: (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
        override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
            // Same fallback as the failure tips, with the default success text.
            ToastHelper.showDelayed(result.data?.tips?.takeUnless { tips -> tips.isBlank() } ?: "邀请成功")
        }
    }

    private class DismissLoadingCallback(private val loading: LoadingDialog) : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
        override fun invoke(p1: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
            loading.dismiss()
        }
    }

    private val freeTipsAnimReference: KMutableProperty0<Animator> = this::freeTipsAnim
}
