/*
 * Shows a profile page for either the signed-in user or another user: a header of profile facts, a
 * looping pager of voice cards, and, on the own page, a side drawer of links. onCreate first
 * decides own versus other from the intent's user id, and every later setup step branches on that
 * flag. Profile data from a network request and, on the own page, from UserManager flows into
 * userLiveData, which fills the header and the avatars on the cards. Card lists pass through
 * loadVoiceCards into voiceCards and the adapter, which caches one holder per pager position.
 * Listeners and lifecycle callbacks then play, pause and toggle those holders and switch between
 * half-screen and full-screen modes.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.constraintlayout.widget.Guideline
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.drawerlayout.widget.DrawerLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.SparseArray
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.custom.HomeAvatarView
import com.galleza.soulmatch.view.UserPageAvatarView
import com.galleza.soulmatch.view.VoiceCardBackground
import com.galleza.soulmatch.viewmodel.VoiceCardViewModel
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import android.text.style.ImageSpan
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import com.galleza.soulmatch.GlobalContext
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl
import com.quavatro.ingkee.business.user.entity.UserResultModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.network.http.HttpCallback
import com.quavatro.ingkee.network.http.response.HttpResult
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.ArrayList
import java.util.Calendar

/**
 * Start it through UserPageLauncher or any intent carrying an Int extra USER_ID. Without that
 * extra, targetUserId stays 0.
 */
class UserPageActivity : BaseActivity() {

    private lateinit var voiceCardViewModel: VoiceCardViewModel

    /**
     * True while the profile panel is slid away and the cards use their full-screen layout.
     * handleBack, each holder's refreshLayout and single-tap handling read it.
     */
    private var isFullScreen: Boolean = false

    /**
     * Set once in readIntentExtras, before any view setup. It chooses the drawer lock, the
     * top-right button, the greeting button, where the cards come from and the display height of
     * video cards.
     */
    private var isViewingOthers: Boolean = false

    /**
     * Captured in onPause from the holder at the current pager position, so onResume restarts
     * playback only if a card was playing when the activity left the foreground.
     */
    private var wasPlayingOnPause: Boolean = false

    private var targetUserId: Int = 0

    private val pagerAdapter: VoiceCardAdapter = VoiceCardAdapter()

    /**
     * Cards in display order, sorted by pos, plus an optional trailing create card with id -2.
     * This list, not the raw server list, defines the page count, the position mapping and the
     * counter total.
     */
    private val voiceCards: MutableList<VoiceCardBean> = mutableListOf()
    /**
     * Holders keyed by adapter position, not by card index. With three cards the keys run 0..4,
     * and 0 and 4 hold separate holders for the duplicated end cards. Entries survive destroyItem;
     * they are released and cleared only in loadVoiceCards, and released again in onDestroy.
     */
    private val holders = SparseArray<UserPageActivity.VoiceCardAdapter.ViewHolder>()

    private lateinit var viewPager: InkeViewPager

    private lateinit var gestureDetector: GestureDetector

    /**
     * False while the pager is dragging or settling. Gesture handling and delayed playback check
     * it, so nothing plays or switches mode in the middle of a swipe.
     */
    private var isScrollIdle: Boolean = true

    /**
     * Single source for the displayed profile. It is fed by the network result and, on the own
     * page, by UserManager, and it is observed by the header and by each card holder's avatar.
     */
    private val userLiveData = MutableLiveData<UserModel>()
    private lateinit var drawerLayout: DrawerLayout

    private fun getLayoutRes(): Int = R.layout.activity_user_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        // Must run first: every following setup call branches on isViewingOthers, which this sets.
        readIntentExtras()
        setupClickListeners()
        setupDrawer()
        observeData()
        setupTease()
        initViewPager()
        // Created last. dispatchTouchEvent feeds every touch to it, so swipes and taps anywhere on
        // the screen reach it before child views handle them.
        gestureDetector = GestureDetector(this, GestureListener())
    }

    /**
     * 读取出传递进来的参数
     */
    private fun readIntentExtras() {
        intent.extras?.let {
            targetUserId = it.getInt("USER_ID", 0)
        }
        // A missing signed-in user counts as id 0. So with no USER_ID and no current user, target
        // 0 equals 0 and the page is treated as the user's own.
        isViewingOthers = targetUserId != (UserManager.ins().currentUser?.id ?: 0)
        AppLog.infoDefault("是否查看他人${isViewingOthers} ${if (isViewingOthers) "用户id$targetUserId" else ""}")
    }

    /**
     * 安装点击事件
     */
    private fun setupClickListeners() {
        // Pushes the title row down by the status bar height, so the title sits below the status
        // bar.
        findViewById<Guideline>(R.id.title_guideline).setGuidelineBegin(getStatusBarHeight())
        findViewById<ImageView>(R.id.user_page_back).setOnClickListener {
            handleBack()
        }
        // Others' pages turn this button into a report button. The own page uses the same view to
        // open the settings drawer.
        if (isViewingOthers) {
            findViewById<ImageView>(R.id.user_page_more).apply {
                visibility = View.VISIBLE
                setImageResource(R.drawable.icon_report_user)
                setOnClickListener {
                    showReportMenu(targetUserId)
                }
            }
        } else {
            findViewById<ImageView>(R.id.user_page_more).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    openDrawer()
                }
            }
        }
    }

    /**
     * 拿到状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        // Looks up the platform dimension by name. A resourceId of 0 means it is absent, and the
        // height then stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelOffset(resourceId)
        }
        return statusBarHeight
    }

    /**
     * 设置侧滑的点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupDrawer() {
        drawerLayout = findViewById(R.id.user_page_drawerlayout)
        if (isViewingOthers) {
            // Others' pages lock the drawer closed, so it cannot be swiped open either.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            // A touch-down on this view closes all drawers and consumes the event. Other actions
            // fall through to the activity's onTouchEvent.
            findViewById<View>(R.id.drawer_layout).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    drawerLayout.closeDrawers()
                    return@setOnTouchListener true
                }
                super.onTouchEvent(event)
            }
            // 修改资料
            findViewById<LinearLayout>(R.id.user_page_side_edit_info).setOnClickListener {
                // Returns early when ImageUtil.isDoubleClick reports a repeated click on this
                // view.
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                EditInfoActivity.Builder(this).start()
                // The drawer is closed after the editor starts; the two web entries below leave it
                // open.
                closeDrawer()
            }
            // 关于我们
            findViewById<LinearLayout>(R.id.user_page_side_about_us).setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                InKeWebActivity
                    .openLinkNoLimit(this, WebKitParam(GlobalContext.getString3(R.string.url_about_us), false).apply {
                        canLongClick = false
                    })
            }
            // 帮助和反馈
            findViewById<LinearLayout>(R.id.user_page_side_help_feedback).setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                InKeWebActivity
                    .openLinkNoLimit(this, WebKitParam(GlobalContext.getString3(R.string.url_help_feedback), false).apply {
                        canLongClick = false
                    })
            }
            // 设置
            findViewById<LinearLayout>(R.id.user_page_side_setting).setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                SettingActivity.Builder(this).start()
                closeDrawer()
            }
        }
    }

    /**
     * 关闭侧滑面板
     */
    private fun closeDrawer() {
        drawerLayout.closeDrawer(Gravity.END)
    }

    /**
     * 订阅see人的结果
     */
    @SuppressLint("SetTextI18n")
    private fun observeData() {
        // Fetches the target's like total. Only a non-null data payload updates the count, which
        // is formatted by formatLikes.
        launchRequest(OSHelper.UserApi::class.java, { getLikeNum(targetUserId) }, {
            it.data?.let {
                findViewById<TextView>(R.id.user_profile_like_num).apply {
                    text = formatLikes(it.userLikeTotalNum)
                }
            }
        })

        // Requests the target user's profile. The request runs only once subscribe() is called on
        // the returned object.
        UserInfoCtrl.getUserInfo(object : HttpCallback<HttpResult<UserResultModel>> {

            override fun onSuccess(rsp: HttpResult<UserResultModel>?) {
                rsp?.getData()?.user?.let {
                    // On the own page, a fetched user that differs from UserManager's copy goes
                    // into UserManager instead of userLiveData, and the UserManager observer below
                    // forwards it. The !! requires currentUser to be non-null here.
                    if (!isViewingOthers) {
                        if (UserManager.ins().currentUser!! != it) {
                            UserManager.ins().updateUser(it)
                            return@let
                        }
                    }
                    userLiveData.value = it
                }
            }

            override fun onFail(code: Int, msg: String) {
                // On failure only a toast appears, and the header keeps whatever it last showed.
                ToastHelper.showDelayed("请求用户数据失败")
            }
        }, targetUserId).subscribe()

        if (!isViewingOthers) {
            // Own page only: every user value UserManager emits, including the update made above,
            // is copied into userLiveData.
            UserManager.ins().observe(this, Observer { user ->
                user?.let {
                    userLiveData.value = it
                }
            })
        }

        // Refills the whole header each time a user value arrives, so later profile edits reach
        // the screen without reopening it.
        userLiveData.observe(this, Observer { user ->
            user?.let {
                findViewById<TextView>(R.id.user_profile_name).apply {
                    text = it.nick
                }
                findViewById<SafetySimpleDraweeView>(R.id.user_profile_avatar).apply {
                    setImageURI(it.portrait)
                    // Tapping the avatar pauses every card and shows the portrait in a photo
                    // presenter. When the avatar view is dismissed, the card at the current pager
                    // position plays again.
                    setOnClickListener {
                        UserPageAvatarView(this@UserPageActivity).apply {
                            dismissCallback = { viewPager.currentItem.let {
                                playCard(it)
                            } }
                            IKPhotoPresent().attach(this@UserPageActivity, this).setData(listOf(PhotoContract.ImageMediaItem(
                                user.portrait,
                                user.id.toString()
                            )), 0).show()
                            pauseAllCards()
                        }
                    }
                }
                findViewById<TextView>(R.id.user_profile_id).apply {
                    text = "ID:${it.id}"
                }
                findViewById<TextView>(R.id.user_profile_intro).apply {
                    text = it.description
                }
                val birth = it.birth
                // Gender 1 selects the boy icon, label and background; any other value gets the
                // girl style.
                val boy = it.gender == 1
                findViewById<TextView>(R.id.user_profile_gender).apply {
                    text = buildGenderText(boy)
                }
                findViewById<TextView>(R.id.user_profile_gender).apply {
                    setBackgroundResource(if (boy) R.drawable.user_page_boy_bg else R.drawable.user_page_gril_bg)
                }
                // A null or empty birth shows a fixed age and sign. Otherwise the age comes from
                // parseBirthday and calculateAge.
                if (birth.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.user_profile_age).apply {
                        text = "18岁"
                    }
                } else {
                    findViewById<TextView>(R.id.user_profile_age).apply {
                        text = "${birth.parseBirthday().calculateAge()}岁"
                    }
                }
                if (birth.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.user_profile_constellation).apply {
                        text = "狮子座"
                    }
                } else {
                    findViewById<TextView>(R.id.user_profile_constellation).apply {
                        val date = birth.parseBirthday()
                        // Calendar months are 0-based, hence the + 1. Each branch covers the tail
                        // of one month and the head of the next. For example, month 8 day 1 fails
                        // the first four branches and matches month == 7 && day >= 23 || month ==
                        // 8 && day <= 22. A date matching no branch gives an empty string.
                        val month = date.get(Calendar.MONTH) + 1
                        val day = date.get(Calendar.DAY_OF_MONTH)
                        text = when {
                            month == 3 && day >= 21 || month == 4 && day <= 19 -> "白羊座"
                            month == 4 && day >= 20 || month == 5 && day <= 20 -> "金牛座"
                            month == 5 && day >= 21 || month == 6 && day <= 21 -> "双子座"
                            month == 6 && day >= 22 || month == 7 && day <= 22 -> "巨蟹座"
                            month == 7 && day >= 23 || month == 8 && day <= 22 -> "狮子座"
                            month == 8 && day >= 23 || month == 9 && day <= 22 -> "处女座"
                            month == 9 && day >= 23 || month == 10 && day <= 23 -> "天秤座"
                            month == 10 && day >= 24 || month == 11 && day <= 22 -> "天蝎座"
                            month == 11 && day >= 23 || month == 12 && day <= 21 -> "射手座"
                            month == 12 && day >= 22 || month == 1 && day <= 19 -> "摩羯座"
                            month == 1 && day >= 20 || month == 2 && day <= 18 -> "水瓶座"
                            month == 2 && day >= 19 || month == 3 && day <= 20 -> "双鱼座"
                            else -> ""
                        }
                    }
                }
            }
        })
    }

    private fun formatLikes(likeNum: Int): String {
        // Counts above 10000 are shown in units of 10000 with one decimal and a w suffix: 12345
        // becomes 1.2345, shown as "1.2w". Exactly 10000 is not above the limit and shows "10000".
        // String.format uses the default locale, so the decimal separator follows it.
        return if (likeNum > 10000) {
            String.format("%.1fw", (likeNum / 10000.0f))
        } else {
            "$likeNum"
        }
    }

    /**
     * 设置允许打招呼按钮点击事件
     */
    private fun setupTease() {
        // Only others' pages show the greeting button, which opens the message screen for
        // targetUserId.
        if (isViewingOthers) {
            findViewById<TextView>(R.id.user_profile_tease).apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.user_profile_tease).apply {
                setOnClickListener {
                    if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                    IMMessageListActivity.ActivityLauncher(this@UserPageActivity, targetUserId).start()
                }
            }
        }
    }

    /**
     * 构造出性别文本信息
     */
    private fun buildGenderText(boy: Boolean): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        // "icon" is placeholder text that the ImageSpan draws over. The label is appended after the
        // span is set, and because the span is exclusive-exclusive, the label stays outside it.
        spannableStringBuilder.append("icon")
        if (boy) {
            spannableStringBuilder.setSpan(ImageSpan(this, R.drawable.icon_boy, 2), 0, spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append("男")
        } else {
            spannableStringBuilder.setSpan(ImageSpan(this, R.drawable.icon_gril, 2), 0, spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append("女")
        }
        return spannableStringBuilder
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        // The view model is obtained against the application rather than this activity. The own
        // page observes its voiceCardList and then calls loadVoiceCard to fill it.
        voiceCardViewModel = ViewModelHelper.of(GlobalContext.getApplication())
            .get(VoiceCardViewModel::class.java)
        viewPager = findViewById(R.id.user_page_viewpager)
        viewPager.addOnPageChangeListener(pageChangeListener)
        if (isViewingOthers) {
            // Others' pages load cards for targetUserId directly. A null response, null data or an
            // empty list falls back to the placeholder card.
            getVoiceCardList(targetUserId).observe(this, Observer { voiceData ->
                loadVoiceCards(if (!voiceData?.data?.voiceCards.isNullOrEmpty()) voiceData!!.data.voiceCards!! else buildPlaceholderList())
            })
        } else {
            voiceCardViewModel.voiceCardList.observe(this, Observer {
                loadVoiceCards(if (!it.isNullOrEmpty()) it else buildPlaceholderList())
            })
            voiceCardViewModel.loadVoiceCard()
        }
    }

    /**
     * Rebuilds the pager from a new card list. The list is replaced first. Then every cached
     * holder is released and the cache cleared, because instantiateItem reuses holders by position
     * and would otherwise show the old cards. Reassigning the adapter makes the pager create fresh
     * pages.
     */
    private fun loadVoiceCards(voiceCardList: List<VoiceCardBean>) {
        val cardList = mutableListOf<VoiceCardBean>()
        voiceCardList.sortedBy { item -> item.pos }.forEach { item ->
            cardList.add(item)
        }
        appendCreateCard(cardList)
        voiceCards.clear()
        voiceCards.addAll(cardList)
        for (i in 0 until holders.size()) {
            holders[holders.keyAt(i)]?.release()
        }
        holders.clear()
        viewPager.adapter = pagerAdapter
        // With more than one card the adapter has size + 2 pages, and this limit keeps every page
        // and its holder alive. For example, 3 cards give 5 pages and a limit of 5.
        viewPager.offscreenPageLimit = if (voiceCards.size > 1) {
            voiceCards.size + 2
        } else {
            1
        }
        pagerAdapter.notifyDataSetChanged()
        // Posted so it runs after the pager has taken the new adapter. Position 1 is the first
        // real card, because position 0 duplicates the last; a single card sits at 0. Afterwards
        // every holder re-applies its layout for the current mode, and the counter is updated.
        viewPager.post {
            if (voiceCards.size > 1) {
                // for start position
                viewPager.setCurrentItem(1, false)
                playCard(1)
            } else if (voiceCards.size == 1) {
                // for start position
                playCard(0)
            }
            stopAllCards()
            updatePageCount(viewPager.currentItem)
        }
    }

    /**
     * 在末尾追加更多的按钮
     */
    private fun appendCreateCard(cardList: MutableList<VoiceCardBean>) {
        val size = cardList.size
        // A create card is appended only on the own page and only when the first card has a
        // non-negative id. That excludes the -1 sample list. Only fewer than 9 cards get one, so
        // the list tops out at 9 entries including it.
        if (!cardList.isNullOrEmpty() && cardList[0].id >= 0 && !isViewingOthers) {
            if (size < 9) {
                val item = cardList[cardList.size - 1]
                // append create card
                val backgroundUrl = if (item.backgroundType == BackgroundType.VIDEO.type) {
                    item.coverUrl
                } else {
                    item.backgroundUrl
                }
                cardList.add(
                    VoiceCardBean(id = -2, voiceUrl = "", backgroundUrl = backgroundUrl, coverUrl = "", captionText = "", backgroundType = -1, likeStatus = 0, tabId = 0, uid = 0, status = 0, pos = 0)
                )
            }
        }
    }

    private fun updatePageCount(position: Int) {
        // Shows a 1-based real index. For example, with 3 cards adapter position 4 maps to index 0
        // and shows "1 / 3". The total includes the create card.
        val pos = pagerAdapter.toRealPosition(position)
        findViewById<TextView>(R.id.user_page_page_count).apply {
            text = "${pos + 1} / ${voiceCards.size}"
        }
    }

    /**
     * 构造一个占位的数据，当没有获取到卡片数据的时候使用.
     */
    private fun buildPlaceholderList(): List<VoiceCardBean> {
        val cardList = ArrayList<VoiceCardBean>()
        // Always returns exactly one card. Others' pages get id -3, shown by EmptyCardViewHolder,
        // with UserManager's current portrait as its background URL. The own page gets the -1
        // sample video card, shown by SelfCardViewHolder.
        cardList.add(if (isViewingOthers) {
            VoiceCardBean(id = -3, voiceUrl = "", backgroundUrl = UserManager.ins().value?.portrait ?: "", coverUrl = "", captionText = "", backgroundType = -1, likeStatus = 0, tabId = 0, uid = 0, status = 0, pos = 0)
        } else {
            VoiceCardBean(
                id = -1, tabId = 0, uid = 0, status = 0, pos = 0,
                voiceUrl = "http://m4a.media.example/MTU2NDQ3OTE4NzcwMCMzNjAjbXAz.mp3",
                backgroundUrl = "http://m4a.media.example/MTU2NDQ3OTIzNTIxNCMgIDkjbXA0.mp4", coverUrl = "http://img.media.example/MTU2NDQ3OTAxMzE0MCMzMDIjcG5n.png",
                captionText = "我想谈恋爱了\n可是没有喜欢的人\n连发呆都不知道想谁\n但我还是会期待\n听到这条语音的你\n会对我有一点点动心".trim(),
                backgroundType = BackgroundType.VIDEO.type, likeStatus = 0
            )
        })
        return cardList
    }

    /**
     * 翻页回调，处理循环滑动和卡片播放.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // This implements the loop. When a swipe settles on duplicate position 0, the pager
            // jumps without animation to size, the real last card. On duplicate size + 1 it jumps
            // to 1, the real first card. For example, with 3 cards, settling at 4 jumps to 1.
            isScrollIdle = state == ViewPager.SCROLL_STATE_IDLE
            if (isScrollIdle) {
                var position = viewPager.currentItem
                if (position == 0 && voiceCards.size > 1) {
                    position = voiceCards.size
                    viewPager.setCurrentItem(position, false)
                }
                if (position == voiceCards.size + 1) {
                    position = 1
                    viewPager.setCurrentItem(position, false)
                }
                // Playback waits 300 ms and runs only if the pager is still idle on the same
                // position. Quick successive swipes therefore do not start cards that were already
                // scrolled past.
                viewPager.postDelayed({
                    if (isScrollIdle && viewPager.currentItem == position) {
                        playCard(position)
                    }
                }, 300L)
            } else {
                // Any drag or settle pauses all cards at once.
                pauseAllCards()
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            AppLog.infoDefault("滑动到位置$position")
            // The counter updates on selection, before the loop jump. Both duplicates map to the
            // same real index as their target, so the text stays the same across the jump.
            updatePageCount(position)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every touch first. Its result is ignored, and the event still goes
        // through normal dispatch.
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        if (wasPlayingOnPause) {
            // Replays the card at the current position only if onPause found it playing.
            playCard(viewPager.currentItem)
        }
    }

    override fun onPause() {
        super.onPause()
        // Reads the current holder's state before pausing, since pausing would make isPlaying
        // report false.
        wasPlayingOnPause = holders[viewPager.currentItem]?.isPlaying() ?: false
        pauseAllCards()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every cached holder, which also removes their userLiveData observers.
        for (i in 0 until holders.size()) {
            holders[holders.keyAt(i)]?.release()
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    private fun handleBack() {
        // Back first leaves full-screen mode; only in half-screen mode does it finish the
        // activity.
        if (isFullScreen) {
            enterHalfScreen()
        } else {
            finish()
        }
    }

    private fun enterHalfScreen() {
        AppLog.infoDefault("切换到半屏")
        // Does nothing when there are no cards or when the page is already in half-screen mode.
        if (voiceCards.isEmpty() || !isFullScreen) {
            return
        }
        isFullScreen = false
        // Makes each holder re-apply its half-screen layout.
        stopAllCards()
        findViewById<View>(R.id.user_page_user_profile).apply {
            visibility = View.VISIBLE
            // Slides the panel up from one panel height below into place over 300 ms.
            startAnimation(TranslateAnimation(
                0f, 0f, measuredHeight.toFloat(), 0f)
                .apply {
                    duration = 300
                })
        }
        findViewById<TextView>(R.id.user_page_page_count).apply {
            visibility = View.VISIBLE
        }
    }

    private fun enterFullScreen() {
        AppLog.infoDefault("切换到全屏")
        if (voiceCards.isEmpty() || isFullScreen) {
            return
        }
        val curItem = viewPager.currentItem
        // Guards against a negative current item before it is mapped into voiceCards.
        if (curItem < 0) {
            return
        }
        val pos = pagerAdapter.toRealPosition(curItem)
        val data = voiceCards[pos]
        // Others' no-card placeholder never switches to full screen.
        if (data.id == -3) {
            return
        }
        isFullScreen = true
        stopAllCards()
        // The panel slides down by its own height and becomes INVISIBLE when the animation ends.
        // Unlike GONE, INVISIBLE keeps its space in the layout.
        findViewById<View>(R.id.user_page_user_profile).apply panel@{
            startAnimation(TranslateAnimation(
                0f, 0f, 0f, measuredHeight.toFloat())
                .apply {
                    setAnimationListener(object : Animation.AnimationListener {

                        override fun onAnimationRepeat(animation: Animation?) {}

                        override fun onAnimationEnd(animation: Animation?) {
                            this@panel.visibility = View.INVISIBLE
                        }

                        override fun onAnimationStart(animation: Animation?) {}
                    })
                    duration = 300
                })
        }
        findViewById<TextView>(R.id.user_page_page_count).apply {
            visibility = View.INVISIBLE
        }
    }

    private fun openDrawer() {
        drawerLayout.openDrawer(Gravity.END)
    }

    private fun showReportMenu(uid: Int) {
        val report = "举报"
        val black = "拉黑"
        val menus = arrayListOf(report, black)
        // Choosing either item only shows a toast naming the chosen item and dismisses the dialog.
        IkBottomSheetDialog.MenuBuilder(this)
                .setItems(menus, IkBottomSheetDialog.MenuClickListener { dialog, which ->
                    ToastHelper.showDelayed("${menus[which]}用户成功")
                    dialog.dismiss()
                })
            .setNegativeButton("取消", null)
            .create().show()
    }

    private fun playCard(position: Int) {
        // Pauses every holder first, so only the chosen one is told to play. The range check
        // compares the adapter position with the number of cached holders, and a position without
        // a holder is skipped by the safe call.
        pauseAllCards()
        if (position < 0 || position >= holders.size()) {
            return
        }
        AppLog.infoDefault("卡片播放 position:$position")
        holders[position]?.play()
    }

    private fun pauseAllCards() {
        for (i in 0 until holders.size()) {
            holders[holders.keyAt(i)]?.pause()
        }
    }

    private fun resumeCurrentCard() {
        // Used for single taps: it toggles the background of the holder at the current position.
        val position = viewPager.currentItem
        if (position < 0 || position >= holders.size()) {
            return
        }
        holders[position]?.resume()
    }

    private fun stopAllCards() {
        // Calls refreshLayout on each cached holder so card layouts match isFullScreen. Nothing
        // here pauses playback.
        for (i in 0 until holders.size()) {
            holders[holders.keyAt(i)]?.refreshLayout()
        }
    }

    /**
     * 手势识别回调
     */
    internal inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            // distanceY is the previous y minus the current y, so a negative value means the
            // finger moved down. A downward step beyond 20 dp enters full screen, and an upward
            // one returns to half screen. Both need the drawer closed and the pager idle. The
            // threshold applies per scroll callback, not to the whole gesture.
            if (distanceY < -DensityUtils.dpToPx(this@UserPageActivity, 20.0)
                && !drawerLayout.isDrawerOpen(Gravity.END) && isScrollIdle) {
                enterFullScreen()
            } else if (distanceY > DensityUtils.dpToPx(this@UserPageActivity, 20.0)
                && !drawerLayout.isDrawerOpen(Gravity.END) && isScrollIdle) {
                enterHalfScreen()
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            // Taps on the back or more button, or on the profile panel in half-screen mode, are
            // left to those views. Any other tap toggles the current card, but only while the
            // activity is resumed.
            e?.let {
                if (findViewById<ImageView>(R.id.user_page_back).isInsideView(
                        it.x.toInt(),
                        it.y.toInt()
                    )) {
                    return false
                }
                if (findViewById<ImageView>(R.id.user_page_more).isInsideView(
                        it.x.toInt(),
                        it.y.toInt()
                    )) {
                    return false
                }
                if (!isFullScreen && findViewById<View>(R.id.user_page_user_profile).isInsideView(
                        it.x.toInt(),
                        it.y.toInt()
                    )) {
                    return false
                }
            }
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                resumeCurrentCard()
                return true
            }
            return false
        }

        private fun View.isInsideView(x: Int, y: Int): Boolean {
            val loc = IntArray(2)
            getLocationOnScreen(loc)
            val startX = loc[0]
            val startY = loc[1]
            // Tests against the view's on-screen rectangle with strict bounds, so the edges count
            // as outside. For example, a 50x50 view at (100, 200) accepts x from 101 to 149 and y
            // from 201 to 249.
            return x > startX && x < this.measuredWidth + startX && y > startY && y < startY + this.measuredHeight
        }
    }

    /**
     * 声卡的pageradapter，需要处理循环滑动的逻辑
     */
    internal inner class VoiceCardAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, any: Any): Boolean =
            view == any

        /**
         * More than one card adds a duplicate at each end: position 0 mirrors the last card and
         * size + 1 mirrors the first. One card is shown alone, and zero cards give an empty pager.
         */
        override fun getCount(): Int =
            if (voiceCards.size > 1) {
                voiceCards.size + 2
            } else {
                voiceCards.size
            }

        /**
         * Reuses the holder cached for this adapter position, so a page that is destroyed and
         * re-created keeps its bound view. Otherwise a new holder is built from the real card and
         * cached.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pos = toRealPosition(position)
            var viewHolder: ViewHolder? = holders[position]
                if (viewHolder == null) {
                    viewHolder =
                        createHolder(voiceCards[pos], container, !isEdgePosition(position))
                    holders.put(position, viewHolder)
                }
            container.addView(viewHolder.itemView)
            return viewHolder.itemView
        }

        // -3: 他人无卡片占位，-2: 创建更多卡片，-1: 默认示例卡片
        private fun createHolder(voiceCardBean: VoiceCardBean, container: ViewGroup, needBlur: Boolean) =
            when (voiceCardBean.id) {
                -3 -> createEmptyHolder(container)
                -2 -> createMoreCardHolder(voiceCardBean, container, needBlur)
                -1 -> createSelfCardHolder(voiceCardBean, container)
                else -> createVideoCardHolder(voiceCardBean, container, needBlur)
            }

        private fun createSelfCardHolder(
            voiceCardBean: VoiceCardBean,
            container: ViewGroup
        ): ViewHolder =
            SelfCardViewHolder(
                LayoutInflater.from(this@UserPageActivity).inflate(
                    R.layout.item_voice_card, container,
                    false
                )
            )
                .apply {
                    bind(voiceCardBean)
                }

        private fun createMoreCardHolder(
            voiceCardBean: VoiceCardBean,
            container: ViewGroup, needBlur: Boolean
        ): ViewHolder =
            MoreCardViewHolder(
                LayoutInflater.from(this@UserPageActivity).inflate(
                    R.layout.item_creat_more_voice_card,
                    container, false
                )
            )
                .apply {
                    bind(voiceCardBean, needBlur)
                }

        private fun createEmptyHolder(
            container: ViewGroup
        ): ViewHolder =
            EmptyCardViewHolder(
                LayoutInflater.from(this@UserPageActivity).inflate(
                    R.layout.item_other_no_card_voice_card,
                    container, false
                )
            )
                .apply {
                    bindAvatar()
                }

        private fun createVideoCardHolder(
            voiceCardBean: VoiceCardBean,
            container: ViewGroup, needBlur: Boolean
        ): ViewHolder =
            VideoCardViewHolder(
                LayoutInflater.from(this@UserPageActivity).inflate(
                    R.layout.item_voice_card, container,
                    false
                )
            )
                .apply {
                    bind(voiceCardBean, needBlur)
                }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // Only detaches the view. The holder stays cached in holders and is not released here.
            holders[position]?.itemView.also { container.removeView(it) }
        }

        fun toRealPosition(position: Int): Int {
            // Maps adapter positions to voiceCards indices: 0 goes to the last card, size + 1 to
            // the first, and the rest shift down by one. With 3 cards: 0→2, 1→0, 3→2, 4→0. With
            // one card, position 0 gives size - 1 = 0.
            return if (position == 0) {
                voiceCards.size - 1
            } else if (position == voiceCards.size + 1) {
                0
            } else {
                position - 1
            }
        }

        fun isEdgePosition(position: Int) =
            if (voiceCards.size > 1) {
                position > 0 && position < voiceCards.size + 1
            } else {
                position == 0
            }

        internal inner class EmptyCardViewHolder(itemView: View) : ViewHolder(itemView) {

            private var bound: Boolean = false

            private var userObserver: Observer<UserModel>? = null

            fun bindAvatar() {
                // Binds once. It observes userLiveData and shows each user's portrait blurred
                // through a Fresco post-processor. The bottom spacer copies the profile panel's
                // measured height, which is 0 if the panel has not been measured yet.
                if (bound) return
                userObserver = Observer<UserModel> { user ->
                    user?.let {
                        itemView.findViewById<SimpleDraweeView>(R.id.voice_card_no_card_avatar).also {
                            val uri = Uri.parse(user.portrait)
                            val postprocess =
                                BlurPostProcessor(15, this@UserPageActivity, 3)
                            val source = ImageRequestBuilder.newBuilderWithSource(uri)
                                .setPostprocessor(postprocess)
                                    .build()
                            val draweeController = Fresco.newDraweeControllerBuilder()
                                .setOldController(it.controller)
                                .setImageRequest(source).build()
                            it.controller = draweeController
                        }
                    }
                }.also { userLiveData.observe(this@UserPageActivity, it) }
                itemView.findViewById<View>(R.id.voice_card_bottom_space).apply {
                    layoutParams.height = this@UserPageActivity.findViewById<View>(R.id.user_page_user_profile).measuredHeight
                }
                bound = true
            }

            /**
             * This card has no media, so the playback contract is empty. release only removes the
             * user observer.
             */
            override fun refreshLayout() {}
            override fun isPlaying(): Boolean = false
            override fun play() {}
            override fun pause() {}
            override fun resume() {}
            override fun release() {
                userObserver?.let { userLiveData.removeObserver(it) }
            }
        }

        /**
         * Holder for a real voice card: background media with voice, a caption, and a user avatar
         * that is visible only in full-screen mode.
         */
        internal inner class VideoCardViewHolder(itemView: View) : ViewHolder(itemView) {

            private val titleText: TextView = itemView.findViewById(R.id.voice_card_text)

            private val avatarView: HomeAvatarView = itemView.findViewById(R.id.voice_card_avatar)

            private val displayView: View = itemView.findViewById(R.id.voice_card_bottom_space)

            private val background: VoiceCardBackground = itemView.findViewById(R.id.voice_card_background)

            private var bound: Boolean = false

            private val userObserver = Observer<UserModel> {
                if (it != null) {
                    bindAvatar()
                }
            }

            init {
                // Parses the avatar animation asset asynchronously. On success the result goes to
                // the avatar view; a parse error leaves the avatar without it.
                SVGAParser(GlobalContext.getAppContext()).parse("home/home_avatar.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {}
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        avatarView.setAvatarSvga(videoItem)
                    }
                })
            }

            fun bind(voiceCardBean: VoiceCardBean, needBlur: Boolean) {
                // Binds once per holder. For the duplicate pages, needBlur empties the voice and
                // video URLs, so only the still image and empty media URLs reach the background.
                if (bound) return
                titleText.text = voiceCardBean.captionText
                val isVideo = voiceCardBean.backgroundType == BackgroundType.VIDEO.type
                val image = if (isVideo) voiceCardBean.coverUrl else voiceCardBean.backgroundUrl
                bindAvatar()
                // Keeps the avatar in sync with later user updates; release removes this observer.
                userLiveData.observe(this@UserPageActivity, userObserver)
                var voiceUrl = voiceCardBean.voiceUrl
                var videoUrl = voiceCardBean.backgroundUrl
                if (needBlur) {
                    voiceUrl = ""
                    videoUrl = ""
                }
                refreshLayout()
                // Video cards pass the still image, the voice URL and the video URL. Other cards
                // pass only the image and the voice URL.
                if (isVideo) {
                    background.setMaterial(image, voiceUrl, videoUrl)
                } else {
                    background.setMaterial(image, voiceUrl)
                }
                // Background playback states drive the avatar animation: pause or stop stops it,
                // and resume starts it.
                background.stateLis = object : VoiceCardBackground.StateListener {
                    override fun onPause() {
                        avatarView.stopSvga()
                    }

                    override fun onResume() {
                        avatarView.startSvga()
                    }

                    override fun onStop() {
                        avatarView.stopSvga()
                    }
                }
                bound = true
            }

            private fun bindAvatar() {
                userLiveData.value?.let {
                    avatarView.setAvatar(it.portrait)
                    avatarView.setInfo(it.birth, it.gender == 1)
                }
            }

            override fun refreshLayout() {
                // The display height differs between the own page and others' pages. In full
                // screen the bottom spacer is hidden and the avatar appears after 50 ms; in half
                // screen the reverse happens.
                displayView.layoutParams.height = if (isViewingOthers) resources.getDimensionPixelOffset(
                    R.dimen.user_page_voice_other_card_display_height
                ) else resources.getDimensionPixelOffset(
                    R.dimen.user_page_voice_card_display_height)
                if (isFullScreen) {
                    handler.postDelayed({
                        avatarView.visibility = View.VISIBLE
                    }, 50L)
                    displayView.visibility = View.GONE
                } else {
                    handler.postDelayed({
                        avatarView.visibility = View.GONE
                    }, 50L)
                    displayView.visibility = View.VISIBLE
                }
            }

            override fun play() {
                // The contract maps play to background.resume, pause to background.stop, and
                // resume, used by taps, to background.toggle.
                background.resume()
            }

            override fun pause() {
                background.stop()
            }

            override fun isPlaying(): Boolean {
                return background.isPlaying()
            }

            override fun release() {
                background.release()
                userLiveData.removeObserver(userObserver)
            }

            override fun resume() {
                background.toggle()
            }
        }

        /**
         * Holder for the own page's sample card. It works like VideoCardViewHolder but shows the
         * create button, never empties its media and always uses the own-page display height.
         */
        internal inner class SelfCardViewHolder(itemView: View) : ViewHolder(itemView) {

            private val titleText: TextView = itemView.findViewById(R.id.voice_card_text)

            private val avatarView: HomeAvatarView = itemView.findViewById(R.id.voice_card_avatar)

            private val displayView: View = itemView.findViewById(R.id.voice_card_bottom_space)

            private val createView: View = itemView.findViewById(R.id.voice_card_create)

            private val background: VoiceCardBackground = itemView.findViewById(R.id.voice_card_background)

            private var bound: Boolean = false

            private val userObserver = Observer<UserModel> {
                if (it != null) {
                    bindAvatar()
                }
            }

            fun bind(voiceCardBean: VoiceCardBean) {
                if (bound) return
                createView.setOnClickListener {
                    VoiceCardCreateActivity.Builder(this@UserPageActivity).start()
                }
                createView.visibility = View.VISIBLE
                titleText.text = voiceCardBean.captionText
                val isVideo = voiceCardBean.backgroundType == BackgroundType.VIDEO.type
                val image = if (isVideo) voiceCardBean.coverUrl else voiceCardBean.backgroundUrl
                bindAvatar()
                userLiveData.observe(this@UserPageActivity, userObserver)
                val voiceUrl = voiceCardBean.voiceUrl
                val videoUrl = voiceCardBean.backgroundUrl
                refreshLayout()
                if (isVideo) {
                    background.setMaterial(image, voiceUrl, videoUrl)
                } else {
                    background.setMaterial(image, voiceUrl)
                }
                background.stateLis = object : VoiceCardBackground.StateListener {
                    override fun onPause() {
                        avatarView.stopSvga()
                    }

                    override fun onResume() {
                        avatarView.startSvga()
                    }

                    override fun onStop() {
                        avatarView.stopSvga()
                    }
                }
                bound = true
            }

            private fun bindAvatar() {
                userLiveData.value?.let {
                    avatarView.setAvatar(it.portrait)
                    avatarView.setInfo(it.birth, it.gender == 1)
                }
            }

            override fun refreshLayout() {
                displayView.layoutParams.height = resources.getDimensionPixelOffset(
                    R.dimen.user_page_voice_card_display_height
                )
                if (isFullScreen) {
                    handler.postDelayed({
                        avatarView.visibility = View.VISIBLE
                    }, 50L)
                    displayView.visibility = View.GONE
                } else {
                    handler.postDelayed({
                        avatarView.visibility = View.GONE
                    }, 50L)
                    displayView.visibility = View.VISIBLE
                }
            }

            override fun play() {
                background.resume()
            }

            override fun pause() {
                background.stop()
            }

            override fun isPlaying(): Boolean {
                return background.isPlaying()
            }

            override fun release() {
                background.release()
                userLiveData.removeObserver(userObserver)
            }

            override fun resume() {
                background.toggle()
            }
        }

        /**
         * Holder for the trailing create card. It shows a blurred still from backgroundUrl,
         * falling back to coverUrl, and makes no image request when both are empty.
         */
        internal inner class MoreCardViewHolder(itemView: View) : ViewHolder(itemView) {

            private val displayView: View = itemView.findViewById(R.id.voice_card_bottom_space)

            private val createView: View = itemView.findViewById(R.id.voice_card_create)

            private val background: SimpleDraweeView = itemView.findViewById(R.id.voice_card_background)

            private var bound: Boolean = false

            fun bind(voiceCardBean: VoiceCardBean, needBlur: Boolean) {
                if (bound) return
                createView.setOnClickListener {
                    VoiceCardCreateActivity.Builder(this@UserPageActivity).start()
                }
                background.apply {
                    var url = voiceCardBean.backgroundUrl
                    if (url.isEmpty()) {
                        url = voiceCardBean.coverUrl
                    }
                    if (url.isNotEmpty()) {
                        val uri = Uri.parse(url)
                        val postprocess = BlurPostProcessor(8, this@UserPageActivity, 6)
                        val source = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setPostprocessor(postprocess)
                                .build()
                        val draweeController = Fresco.newDraweeControllerBuilder()
                            .setOldController(controller)
                            .setImageRequest(source).build()
                        controller = draweeController
                    }
                }
                refreshLayout()
                bound = true
            }

            override fun refreshLayout() {
                // Only toggles the bottom spacer, because this card has no avatar.
                displayView.visibility = if (isFullScreen) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun play() {
                // This card has no media, so play only redraws it.
                itemView.postInvalidate()
            }

            override fun pause() {}
            override fun isPlaying(): Boolean = false
            override fun release() {}
            override fun resume() {}
        }

        /**
         * The contract the activity drives for every card type. refreshLayout runs on mode change;
         * play, pause and resume handle playback and taps; isPlaying is read in onPause; release
         * runs when the list is rebuilt or the activity is destroyed.
         */
        abstract inner class ViewHolder(val itemView: View) {
            abstract fun refreshLayout()
            abstract fun isPlaying(): Boolean
            abstract fun play()
            abstract fun pause()
            abstract fun resume()
            abstract fun release()
        }
    }

    class UserPageLauncher(private val context: Context, private val userId: Int) {

        fun launch() {
            val intent = Intent(context, UserPageActivity::class.java)
            // This key must match the one readIntentExtras reads, or the page opens as
            // targetUserId 0.
            intent.putExtra("USER_ID", userId)
            context.startActivity(intent)
        }
    }
}
