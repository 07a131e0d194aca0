/*
 * Shows a one-row public announcement strip that rotates bulletins in with an upward slide and a
 * countdown badge. On first attach it restores the last bulletin saved in PublicScreenStore, or a
 * built-in sample JSON if none is stored. While visibleStatus is true, it posts bulletinLoader
 * through scheduleNext. updateBulletin applies an incoming bulletin by persisting it and passing
 * it to addBulletinView. addBulletinView builds a row through createBulletinView, keeps at most
 * two rows, slides them up, and then calls updateCountDown. The bulletin field is the shared
 * notion of "current", used both to detect repeats and to guard stale timer callbacks.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.formatLogMessage

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.doOnAttach
import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.AnimatedImagePlayer
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.PreferenceHelper
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.gson
import com.galleza.soulmatch.toJsonString
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 公屏
 *
 */
class PublicScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {}

    /**
     * Gates scheduling. scheduleNext only posts the loader while this is true, and updateBulletin
     * only replaces the bulletin while it is true.
     */
    private var visibleStatus: Boolean = false

    /**
     * Holds the current scroll animation. It is cancelled before a new one starts, so two scrolls
     * never drive the same rows at once.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * The bulletin currently shown. updateBulletin compares its id to skip repeats, and the
     * countdown's onFinish compares it to ignore timers of a bulletin that has since been
     * replaced.
     */
    private var bulletin:ApiGiftBulletinBean? = null

    /**
     * The single active countdown. It is cancelled at the start of every updateCountDown and on
     * detach.
     */
    private var countDownTimer:CountDownTimer? = null


    /**
     * Scroll animation length in milliseconds.
     */
    private val animDuration = 1000

    private val itemHeight = 46.dpToPxInt()
    private val horizontalPadding = 4.dpToPxInt()
    /**
     * Negative, so the rows move up by exactly one row height.
     */
    private val translationOffset = -itemHeight.toFloat()

    /**
     * Inflated during construction. The findViewById fields below depend on this initializer
     * running first, because Kotlin runs property initializers and init blocks in declaration
     * order.
     */
    private val rootView = View.inflate(context, R.layout.item_public_screen, null)

    /**
     * Lazy, so the animated countdown image is only built the first time updateCountDown starts,
     * stops or queries it.
     */
    private val player:AnimatedImagePlayer by lazy {
        rootView.findViewById<SimpleDraweeView>(R.id.alarm)
            .let {
                val uri = UriUtil.getUriForResourceId(R.drawable.ic_public_screen_countdown).toString()
                AnimatedImagePlayer(it, uri, false)
            }
    }

    private val secondText:TextView = rootView.findViewById(R.id.second)
    private val speakerView:ImageView = rootView.findViewById(R.id.speaker)
    private val countDownGroup:Group = rootView.findViewById(R.id.countDown)

    init {
        this.orientation = VERTICAL

        // rootView gets exactly one item height, which matches each bulletin row's height and the
        // scroll offset.
        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, itemHeight))
    }

    private val container:LinearLayout = rootView.findViewById(R.id.container)

    /**
     * Stores the last shown bulletin as JSON under key_gift_bulletin, so it can be shown again on
     * the next first attach.
     */
    private val publicScreenStore = PreferenceHelper("PublicScreenStore")

    init {
        // 显示上次缓存的公告
        doOnAttach {
            // doOnAttach fires only once, so the cache is read only on the first attach. If
            // nothing is stored, the built-in sample JSON is parsed instead.
            val json = publicScreenStore.getValue(
                "key_gift_bulletin",
                """{"id":"","interval":3000,"level":3,"text":{"content":"星野客赠送了晚风幸福摩天轮*1","content_sub":"一起来祝福他们吧🎉🎉🎉","highlights":[{"actions":[{"name":"color","param":{"textColor":"#8536FF"}}],"ranges":[[0,2],[6,7]]},{"actions":[{"name":"color","param":{"textColor":"#FF9252"}}],"ranges":[[8,14]]}]},"ts":1587957569}"""
            )
            var cached: ApiGiftBulletinBean? = null
            // A parse failure leaves cached null, so addBulletinView returns without adding a row.
            // The error is logged only in debug builds.
            try {
                cached = gson.fromJson(json, ApiGiftBulletinBean::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
            }
            bulletin = cached
            addBulletinView(cached)
        }
    }

    /**
     * Runnable posted by scheduleNext. The same instance is removed before each post.
     */
    private val bulletinLoader = GiftBulletinLoader(this)

    /**
     * Called with true on attach and false on detach. With true, the loader runs after 500 ms.
     * With false, scheduleNext only removes any pending run.
     */
    fun setVisibleStatus(visibleStatus: Boolean) {
        this.visibleStatus = visibleStatus
        scheduleNext(500)
    }

    /**
     * Removing first keeps at most one pending loader run. For example, calling scheduleNext(500)
     * and then scheduleNext(3000) leaves only the 3000 ms post.
     */
    internal fun scheduleNext(nextTime:Long) {
        removeCallbacks(bulletinLoader)
        if (visibleStatus) {
            postDelayed(bulletinLoader, nextTime)
        }
    }

    /**
     * Builds the row for type 2. Both text views are filled by luckGiftItemViewBlock on an IO
     * coroutine whose job is passed to createOwnerLifecycleJob with this view, so the text may
     * appear after the row is returned.
     */
    private fun createLuckGiftView(bulletin: ApiGiftBulletinBean): View {
        val root = View.inflate(context, R.layout.item_public_screen_luck_gift, null)
        val tv_luckSendMessage = root.findViewById<TextView>(R.id.tv_luckSendMessage)
        val tv_luckGiftMessage = root.findViewById<TextView>(R.id.tv_luckGiftMessage)

        root.findViewById<TextView>(R.id.publish)?.apply {
            enableAccessibilityClick()
            setOnClickListener(OpenLinkClickListener(this@PublicScreenView))
        }

        GlobalScope.launch(
            context = Dispatchers.IO,
            block = {
                luckGiftItemViewBlock(
                    bulletin,
                    tv_luckSendMessage,
                    tv_luckGiftMessage
                )
            }
        ).createOwnerLifecycleJob(this)
        return root
    }

    /**
     * Builds the default row for any unmatched type. The sub text is set directly, the main text
     * is filled asynchronously by giftItemViewBlock, and level picks the content background.
     */
    private fun createItemView(bulletin: ApiGiftBulletinBean): View {
        val root = View.inflate(context, R.layout.item_public_screen_item, null)
        val tv_content = root.findViewById<TextView>(R.id.content)


        val publishBtn = root.findViewById<TextView>(R.id.publish)

        val tv_content2 = root.findViewById<TextView>(R.id.sub_content)
        tv_content2?.apply {
            text = bulletin.text?.content_sub
        }

        GlobalScope.launch(
            context = Dispatchers.IO,
            block = {
                giftItemViewBlock(
                    bulletin,
                    tv_content
                )
            }
        ).createOwnerLifecycleJob(this)

        //设置背景
        val bgResId = when(bulletin.level) {
            1 -> R.mipmap.bg_public_screen_content_1
            2 -> R.mipmap.bg_public_screen_content_2
            3 -> R.mipmap.bg_public_screen_content_3
            4 -> R.mipmap.bg_public_screen_content_4
            else -> 0
        }
        // Levels 1 to 4 map to backgrounds. Any other level yields 0, which setBackgroundResource
        // treats as no background.
        tv_content?.apply {
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            setBackgroundResource(bgResId)
        }

        // The join button keeps its layout's default state unless link is non-blank. Its label
        // falls back to a fixed text when link_text is empty.
        if (!bulletin.link.isNullOrBlank()) {
            root.findViewById<TextView>(R.id.joinIn).let {
                it.text = if (bulletin.link_text.isNotEmpty()) {
                    bulletin.link_text
                } else {
                    "去围观"
                }
                it.enableAccessibilityClick()
                it.setOnClickListener(BulletinClickListener(bulletin))
                it.visibility = View.VISIBLE
            }
        }

        publishBtn?.apply {
            enableAccessibilityClick()
            setOnClickListener(OpenLinkClickListener(this@PublicScreenView))
        }
        return root
    }

    /**
     * Builds the row for type 4. luckGiftItemViewBlock fills both texts, publish uses
     * ScreenClickListener rather than OpenLinkClickListener, and an optional remote background
     * image is loaded into the background view.
     */
    private fun createActivityView(bulletin: ApiGiftBulletinBean): View {
        val root = View.inflate(context, R.layout.item_public_screen_activity, null)
        val tv_content = root.findViewById<TextView>(R.id.content)
        val tv_content2 = root.findViewById<TextView>(R.id.sub_content)

        root.findViewById<TextView>(R.id.publish)?.apply {
            enableAccessibilityClick()
            setOnClickListener(ScreenClickListener(this@PublicScreenView))
        }

        GlobalScope.launch(
            context = Dispatchers.IO,
            block = { luckGiftItemViewBlock(bulletin, tv_content, tv_content2) }
        ).createOwnerLifecycleJob(this)

        if (!bulletin.link.isNullOrBlank()) {
            root.findViewById<TextView>(R.id.joinIn)?.let {
                it.text = if (bulletin.link_text.isNotEmpty()) {
                    bulletin.link_text
                } else {
                    "去围观"
                }
                it.enableAccessibilityClick()
                it.setOnClickListener(BulletinLinkClickListener(bulletin))
                it.visibility = View.VISIBLE
            }
        }

        // Skips the fetch when backgroundImg is null or empty, leaving the layout's own background
        // in place.
        if (!TextUtils.isEmpty(bulletin.backgroundImg)) {
            val background = root.findViewById<ImageView>(R.id.background)
            ImageUtil.fetchBitmap(0, bulletin.backgroundImg, 0, 0, BitmapImageCallback(background))
        }
        return root
    }

    /**
     * @param bgResId 必须设置才会显示背景
     */
    private fun createRankView(bulletin: ApiGiftBulletinBean, bgResId:Int): View {
        val root = View.inflate(context, R.layout.item_public_screen_rank, null)
        val bg = root.findViewById<ImageView>(R.id.background)
        val tv_content = root.findViewById<TextView>(R.id.content)

        val publish = root.findViewById<TextView>(R.id.publish)
        val tv_content2 = root.findViewById<TextView>(R.id.sub_content)
        tv_content2?.apply {
            text = bulletin.text?.content_sub
        }

        GlobalScope.launch(
            context = Dispatchers.IO,
            block = { giftItemViewBlock(bulletin, tv_content) }
        ).createOwnerLifecycleJob(this)

        tv_content?.apply {
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }

        // bgResId comes from createRankDayView or createRankWeekView, which choose it by level.
        bg?.setImageResource(bgResId)

        if (!bulletin.link.isNullOrBlank()) {
            root.findViewById<TextView>(R.id.joinIn)?.let {
                it.text = if (bulletin.link_text.isNotEmpty()) {
                    bulletin.link_text
                } else {
                    "去围观"
                }
                it.enableAccessibilityClick()
                it.setOnClickListener(BulletinLinkClickListener(bulletin))
                it.visibility = View.VISIBLE
            }
        }

        publish?.apply {
            enableAccessibilityClick()
            setOnClickListener(OpenLinkClickListener(this@PublicScreenView))
        }
        return root
    }

    /**
     * Ignored while detached. Visibility follows need_show on every call, even for a repeated id.
     * A repeated id only reschedules, waiting at least 5 s: rest 2 gives 2000 ms, which is raised
     * to 5000. A new id, when visibleStatus is true, is stored, persisted and shown, and the next
     * run waits the larger of rest in ms and interval: rest 2 with interval 3000 gives 3000 ms.
     * When visibleStatus is false, a new id is dropped and nothing is scheduled.
     */
    internal fun updateBulletin(newBulletin: ApiGiftBulletinBean) {
        if (!isAttachedToWindow) return
        visibility = if (newBulletin.need_show != 1) View.GONE else View.VISIBLE
        if (bulletin?.id == newBulletin.id) {
            scheduleNext((newBulletin.rest * 1000L).coerceAtLeast(5000L))
        }else if (visibleStatus) {
            bulletin = newBulletin
            publicScreenStore.putValue("key_gift_bulletin", false, newBulletin.toJsonString())
            addBulletinView(newBulletin)
            scheduleNext(
                maxOf(newBulletin.rest * 1000, newBulletin.interval)
                    .toLong()
            )
        }
    }

    /**
     * Starts scheduling on every attach, with the first loader run after 500 ms.
     */
    override fun onAttachedToWindow() {
        setVisibleStatus(true)
        super.onAttachedToWindow()
    }

    /**
     * Cancels the countdown and stops further loader runs, because scheduleNext removes the
     * pending run and posts nothing.
     */
    override fun onDetachedFromWindow() {
        countDownTimer?.cancel()
        setVisibleStatus(false)
        super.onDetachedFromWindow()
    }

    /**
     * Appends the new row after the existing ones. When three rows are present it removes the
     * oldest, so container never holds more than two.
     */
    private fun addBulletinView(bean: ApiGiftBulletinBean?) {
        if (bean == null) return
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            itemHeight
        )
        val bulletinView = createBulletinView(bean)
        container.addView(
            bulletinView,
            lp
        )
        if (container.childCount > 2) {
            container.removeViewAt(0)
        }

        scrollUpThenShow(bean)
    }

    /**
     * With a single row, such as the first bulletin, nothing moves and the countdown updates at
     * once. With two rows, every row animates from translationY 0 to one row height up over
     * animDuration, and the countdown updates when the animation ends. Each run starts from 0, not
     * from a row's previous offset.
     */
    private fun scrollUpThenShow(bean: ApiGiftBulletinBean) {
        if (container.childCount > 1) {
            val animators = ArrayList<Animator>()
            for (i in 0 until container.childCount) {
                val animator = ObjectAnimator.ofFloat(
                    container.getChildAt(i),
                    "translationY",
                    0f,
                    translationOffset
                )
                animators.add(animator)
            }
            animatorSet?.cancel()
            animatorSet = AnimatorSet().apply {
                playTogether(animators)
                duration = animDuration.toLong()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator?) {}
                    override fun onAnimationEnd(p0: Animator?) {
                        AppLog.debug("公屏childCount = ${this@PublicScreenView.childCount}")
                        updateCountDown(bean)
                    }
                    override fun onAnimationCancel(p0: Animator?) {}
                    override fun onAnimationRepeat(p0: Animator?) {}
                })
                start()
            }
        }else {
            updateCountDown(bean)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountDown(bean: ApiGiftBulletinBean) {
        // timer is in seconds and is converted to ms. The countdown appears only for 30 s or more:
        // timer 45 shows "45s" and ticks every second, while timer 20 hides the countdown group
        // and shows the speaker icon.
        val second = bean.timer * 1000
        AppLog.debug(formatLogMessage("startCountDownTimer():$second"))
        countDownTimer?.cancel()
        if (second >= 30 * 1000) {
            speakerView.visibility = View.GONE
            countDownGroup.visibility = View.VISIBLE
            player.start()
            secondText.text = second.div(1000).toString() + "s"
            countDownTimer = object : CountDownTimer(second.toLong(), 1000){
                override fun onFinish() {
                    AppLog.debug(formatLogMessage("onFinish()"))
                    // Resets the indicators only if this timer's bulletin is still the current
                    // one.
                    if (bean.id == bulletin?.id) {
                        secondText.text = null
                        player.stop()
                        countDownGroup.visibility = View.GONE
                        speakerView.visibility = View.VISIBLE
                    }
                }
                override fun onTick(millisUntilFinished: Long) {
                    AppLog.debug(formatLogMessage("onTick():$millisUntilFinished"))
                    // Shows whole seconds remaining, truncated, so 44500 ms shows "44s". It also
                    // restarts the image if it has stopped.
                    secondText.text = millisUntilFinished.div(1000).toString() + "s"
                    if (!player.isRunning) {
                        player.start()
                    }
                }
            }
            countDownTimer?.start()
        }else {
            secondText.text = null
            player.stop()
            countDownGroup.visibility = View.GONE
            speakerView.visibility = View.VISIBLE
        }
    }

    private fun createBulletinView(bulletin: ApiGiftBulletinBean): View {
        // Routes by type: 2 to the luck gift row, 4 to the activity row, 100001 and 100002 to rank
        // rows with day or week backgrounds, and anything else to the default item row.
        val view = when (bulletin.type) {
            2 -> {
                createLuckGiftView(
                    bulletin
                )
            }
            4 -> {
                createActivityView(
                    bulletin
                )
            }
            100001 -> {
                createRankDayView(
                    bulletin
                )
            }
            100002 -> {
                createRankWeekView(
                    bulletin
                )
            }
            else -> {
                createItemView(
                    bulletin
                )
            }
        }
        return view
    }

    private fun createRankWeekView(bean: ApiGiftBulletinBean): View {
        // Level 1 chooses the first week background; any other level chooses the second.
        return createRankView(bean, if (bean.level == 1) {
            R.mipmap.bg_public_screen_content_rank_week_1
        }else {
            R.mipmap.bg_public_screen_content_rank_week_2
        })
    }

    private fun createRankDayView(bean: ApiGiftBulletinBean): View {
        // Level 1 chooses the first day background; any other level chooses the second.
        return createRankView(bean, if (bean.level == 1) {
            R.mipmap.bg_public_screen_content_rank_day_1
        }else {
            R.mipmap.bg_public_screen_content_rank_day_2
        })
    }

}
