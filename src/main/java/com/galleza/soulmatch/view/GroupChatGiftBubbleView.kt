/*
 * Shows incoming group-chat gifts in a fixed column of bubbles, each managed by a BubbleHolder.
 * pushGift sends a gift to the holder already showing the same sender and combo key. Failing that
 * it uses the first free holder, and if neither exists it queues the gift. A free holder is fully
 * bound and slides in, while a matching busy holder only restarts its count animation. Each
 * display schedules an auto-hide after displaySeconds, and when the slide-out finishes the holder
 * frees itself and pulls the next queued gift through nextBubble. All calls touch views, so they
 * belong on the main thread.
 */
package com.galleza.soulmatch.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.setImage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatGiftBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holders in layout order, top to bottom; this order decides which free holder pushGift picks
     * first.
     */
    private val bubbles = arrayListOf<BubbleHolder>()
    /**
     * Gifts that found neither a matching nor a free holder; one is drained each time a holder
     * finishes hiding.
     */
    private val giftQueue = LinkedList<GroupChatBean>()
    /**
     * Invoked with the sender id when a bubble's avatar is tapped.
     */
    var avatarAction: ((Int) -> Unit)? = null
    /**
     * Invoked with the whole gift bean when a bubble body is tapped.
     */
    var contentAction: ((groupChat: GroupChatBean) -> Unit)? = null

    private val bubbleCount: Int
    private val displaySeconds: Int

    init {
        orientation = VERTICAL
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GroupChatGiftBubbleView)
        // How many bubbles exist (default 2) and how many seconds each stays up (default 3).
        bubbleCount = typedArray.getInteger(R.styleable.GroupChatGiftBubbleView_gcgbv_bubbleCount, 2)
        displaySeconds = typedArray.getInteger(R.styleable.GroupChatGiftBubbleView_gcgbv_displaySeconds, 3)
        typedArray.recycle()
        // Each bubble is followed by an 8dp Space, including the last one, so the default count of
        // 2 gives four children.
        for (i in 0 until bubbleCount) {
            val m = LayoutInflater.from(context).inflate(R.layout.item_group_char_gift_bubble, this, false)
            addView(m)
            bubbles.add(BubbleHolder(m))
            val space: Space = Space(context)
            val lp: LayoutParams = LayoutParams(0, 8.dpToPxInt())
            addView(space, lp)
        }
    }

    fun pushGift(gift: GroupChatBean) {
        val giftContent = gift.parseContent().giftContent
        AppLog.infoDefault("GroupChatGiftBubbleView: pushGift union: ${gift.senderId()}:${giftContent.comboCode}".formatLogMessage())
        // Same format bindGift stores, so sender 42 with combo "abc" matches "42:abc". A holder
        // bound with a blank combo stores null, so nothing ever merges into it.
        val key = "${gift.senderId()}:${giftContent.comboCode}"
        // Prefers the holder already showing this sender's combo, else the first free holder in
        // layout order. A matching holder is updated in place, and a free one gets a fresh bind.
        val m = bubbles.firstOrNull { it.getComboKey() == key } ?: bubbles.firstOrNull { it.isFree() }
        if (m != null) {
            addBubble(gift, m)
        } else {
            // LinkedList.offer adds at the tail and poll takes from the head, so waiting gifts are
            // shown in arrival order.
            giftQueue.offer(gift)
        }
    }

    private fun addBubble(bean: GroupChatBean, m: BubbleHolder) {
        AppLog.infoDefault("GroupChatGiftBubbleView: addBubble holderIsFree: ${m.isFree()}".formatLogMessage())
        // A busy holder only gets here through a key match, because nextBubble runs after the
        // holder has been set free.
        if (m.isFree()) {
            m.bindGift(bean)
        } else {
            m.showGift(bean)
        }
    }

    private fun nextBubble(m: BubbleHolder) {
        AppLog.infoDefault("GroupChatGiftBubbleView: nextBubble".formatLogMessage())
        // With nothing waiting, the holder stays free and invisible until the next pushGift.
        if (giftQueue.isEmpty()) {
            return
        }
        val gift = giftQueue.poll()
        addBubble(gift, m)
    }

    inner class BubbleHolder(channelView: View) {
        /**
         * Holds the slide-out animator while it runs; showGift uses it to tell that a hide is
         * under way and must be reversed.
         */
        private var currentAnimator: Animator? = null
        /**
         * Pending delayed hide; it is cancelled before being replaced, so a new display restarts
         * the countdown instead of adding a second timer.
         */
        private var autoHideJob: Job? = null
        private val rootView: View = channelView
        private val avatarView: SafetySimpleDraweeView = channelView.findViewById(R.id.bubbleAvatar)
        private val sendNickView: TextView = channelView.findViewById(R.id.bubbleSendNick)
        private val receiveNickView: TextView = channelView.findViewById(R.id.bubbleReceiveNick)
        private val giftPicView: SafetySimpleDraweeView = channelView.findViewById(R.id.bubbleGiftPic)
        private val comboTextView: TextView = channelView.findViewById(R.id.bubbleComboText)
        private val numView: TextView = channelView.findViewById(R.id.bubbleNum)
        private val numLayout: LinearLayout = channelView.findViewById(R.id.bubbleNumLayout)
        private var free = true
        private var comboKey: String? = null

        init {
            // Pivot sits at the left edge and 50dp down, so the count's scale pulse grows and
            // shrinks from its left side.
            numLayout.pivotX = 0F
            numLayout.pivotY = 50.dpToPxInt().toFloat()
            // Hidden until bindGift makes it visible; INVISIBLE keeps the bubble's space in the
            // column.
            channelView.visibility = View.INVISIBLE
        }

        @SuppressLint("SetTextI18n")
        fun bindGift(gift: GroupChatBean) {
            // Marked busy before anything else, so pushGift no longer treats this holder as free.
            free = false
            val giftContent = gift.parseContent().giftContent
            setComboKey(if (giftContent.comboCode.isBlank()) null else "${gift.senderId()}:${giftContent.comboCode}")
            // Shows the sender data carried in the bean right away, but only with a positive id
            // and a non-blank nick. The repository lookup below may overwrite it.
            gift.sendUser.takeIf { it.id > 0 && it.nick.isNotBlank() }?.let {
                avatarView.setImage(it.portrait, it.gender, true)
                sendNickView.text = it.nick.ellipsizeWith(6)
            }
            // Looks up the sender off the main thread; any exception becomes null and leaves the
            // values already shown.
            GlobalScope.launch(Dispatchers.IO) {
                val entity = try {
                    UserRepository.getInstance(gift.senderId()).currentUser()
                } catch (ignored: Exception) {
                    null
                }
                // Switches back to Main because view properties must be set on the UI thread.
                GlobalScope.launch(Dispatchers.Main) {
                    if (entity != null) {
                        avatarView.setImage(entity.portrait, entity.gender, true)
                        sendNickView.text = entity.nick.ellipsizeWith(6)
                    }
                }
            }.createOwnerLifecycleJob(rootView)
            gift.receiverUser.takeIf { it.id > 0 && it.nick.isNotBlank() }?.let {
                // The receiver nick is cut by ellipsizeWith(6) and prefixed with a fixed label;
                // the lookup below may replace it the same way.
                receiveNickView.text = "送 ${it.nick.ellipsizeWith(6)}"
            }
            GlobalScope.launch(Dispatchers.IO) {
                val entity = try {
                    UserRepository.getInstance(gift.receiverId()).currentUser()
                } catch (ignored: Exception) {
                    null
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if (entity != null) {
                        receiveNickView.text = "送 ${entity.nick.ellipsizeWith(6)}"
                    }
                }
            }.createOwnerLifecycleJob(rootView)
            giftPicView.setImageURI(GiftResourceManager.getResourcePic(giftContent.resId))
            avatarView.enableAccessibilityClick()
            avatarView.setOnClickListener {
                // Repeated taps that ImageUtil.isDoubleClick flags are dropped.
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    avatarAction?.invoke(gift.senderId())
                }.createOwnerLifecycleJob(it)
            }
            rootView.enableAccessibilityClick()
            rootView.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    contentAction?.invoke(gift)
                }.createOwnerLifecycleJob(it)
            }
            val combo = giftContent.type == GiftType.COMBO.value
            comboTextView.visibility = if (combo) View.VISIBLE else View.GONE
            // A combo gift shows seq when it is non-zero, otherwise giftNum. For example, combo
            // seq 5 shows "5", combo seq 0 with giftNum 2 shows "2", and a plain gift with giftNum
            // 3 shows "3".
            numView.text = "${if (combo && giftContent.seq != 0) giftContent.seq else giftContent.giftNum}"

            rootView.visibility = View.VISIBLE
            val inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_bubble_in)
            inAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationStart(animation: Animation?) = Unit
                // The hide timer starts only after the slide-in ends, so the display time counts
                // from when the bubble is fully in.
                override fun onAnimationEnd(animation: Animation?) {
                    autoHideJob?.cancel()
                    autoHideJob = scheduleAutoHide()
                }
            })
            rootView.startAnimation(inAnim)
        }

        fun showGift(gift: GroupChatBean) {
            // Drops the pending hide so the refreshed bubble gets a whole new display period.
            autoHideJob?.cancel()
            // If a slide-out is running, it is cancelled and the bubble slides back before the
            // count updates.
            if (currentAnimator != null) {
                restoreBubble()
            }
            numView.clearAnimation()
            // Unlike bindGift, this always shows seq and never falls back to giftNum.
            numView.text = "${gift.parseContent().giftContent.seq}"

            val animatorSet = AnimatorSet()
            val a11 = ObjectAnimator.ofFloat(numLayout, View.SCALE_X, 1.6F, .8F, 1.2F, 1.0F).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }
            val a12 = ObjectAnimator.ofFloat(numLayout, View.SCALE_Y, 1.6F, .8F, 1.2F, 1.0F).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }
            val a13 = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 0F, 1.0F).apply {
                interpolator = DecelerateInterpolator()
                duration = 300
            }
            val a14 = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 1.0F, 1.0F).apply {
                interpolator = DecelerateInterpolator()
                duration = 600
            }
            // Scale runs 1.6, 0.8, 1.2, 1.0 over 900ms while alpha fades in over the first 300ms.
            // a14 then keeps alpha at 1 from 900ms to 1500ms.
            animatorSet.play(a11).with(a12).with(a13)
            animatorSet.play(a14).after(a11)
            animatorSet.start()
            // Rescheduled at once, since no slide-in precedes a count update.
            autoHideJob = scheduleAutoHide()
        }

        private fun hideBubble() {
            AppLog.infoDefault("GroupChatGiftBubbleView unbind".formatLogMessage())
            // Slides left by the bubble's own width, which moves it fully out of its slot.
            val animator = ObjectAnimator.ofFloat(rootView, "translationX", 0F, -rootView.width.toFloat()).apply {
                addListener(object : Animator.AnimatorListener {
                    private var cancel = false
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        // Android calls onAnimationEnd after onAnimationCancel too. The flag stops
                        // a cancelled slide-out from freeing a holder that restoreBubble is
                        // bringing back.
                        if (cancel) return
                        // Resets the position for the next slide-in, then clears the key and frees
                        // the holder before handing it the next queued gift.
                        rootView.visibility = View.INVISIBLE
                        rootView.translationX = 0F
                        currentAnimator = null
                        setComboKey(null)
                        setFree(true)
                        nextBubble(this@BubbleHolder)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // 当显示新礼物时取消隐藏动画并且更新显示礼物
                        cancel = true
                    }

                    override fun onAnimationStart(animation: Animator) = Unit
                })
                duration = 700
            }
            animator.start()
            // Assigned right after start; showGift relies on this being set while the slide-out
            // runs.
            currentAnimator = animator
        }

        private fun restoreBubble() {
            AppLog.infoDefault("GroupChatGiftBubbleView doReExitAnim translationX: ${rootView.translationX}".formatLogMessage())
            // Cancelling raises the listener's cancel flag, so the holder keeps its gift, key and
            // busy state.
            currentAnimator?.cancel()
            currentAnimator = null
            // Returns from wherever the slide-out stopped back to 0 over 350ms.
            ObjectAnimator.ofFloat(rootView, "translationX", rootView.translationX, 0F).apply {
                duration = 350
            }.start()
        }

        private fun scheduleAutoHide(): Job {
            return MainScope().launch {
                // Waits displaySeconds * 1000 ms, which is 3000 ms with the default of 3, then
                // starts the slide-out.
                delay(displaySeconds * 1000L)
                hideBubble()
            }.createOwnerLifecycleJob(this@GroupChatGiftBubbleView)
        }

        /**
         * @return 当前是否为空闲气泡
         */
        fun isFree(): Boolean {
            return free
        }

        fun setFree(free: Boolean) {
            this.free = free
        }

        /**
         * comboCode 的key
         */
        fun getComboKey(): String? {
            return comboKey
        }

        /**
         * A null key means no later pushGift can match this holder.
         */
        fun setComboKey(key: String?) {
            this.comboKey = key
        }
    }
}
