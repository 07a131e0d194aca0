/*
 * Shows incoming gifts as a vertical stack of a fixed number of animated bubbles, with overflow
 * held in a queue. pushGift merges a gift into the bubble already showing the same sender and
 * combo code, or else takes a free bubble, or else queues it. Each BubbleHolder binds its views,
 * slides in and then starts a hide timer. A merged combo restarts that timer and pulses the count.
 * When the slide-out ends, the holder marks itself free and pulls the next queued gift. Holders
 * share holderFree, giftKey, currentAnimator and hideJob, and pushGift, updateCombo and the
 * slide-out listener all read them.
 */
package com.galleza.soulmatch.link.view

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
import com.galleza.soulmatch.GiftBubbleItem
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.getLifecycleScope
import com.galleza.soulmatch.AppLog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.ArrayList
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LinkGiftBubbleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * offer() adds at the tail and poll() takes from the head, so queued gifts are shown in arrival
     * order when a bubble frees up.
     */
    private val giftQueue = LinkedList<GiftBubbleItem>()
    /**
     * Read once from the styleable at index 0, defaulting to 2; the holders are created only in
     * init, so the number of bubbles is fixed for the life of the view.
     */
    private val bubbleCount: Int
    /**
     * Read from index 1, defaulting to 3; startHideTimer multiplies it by 1000, so the default
     * hides a bubble 3000 ms after its timer starts.
     */
    private val hideDelaySeconds: Int
    /**
     * Kept in the same order as the child bubbles, so find() picks the top-most match or free
     * bubble first.
     */
    private val bubbleHolders = ArrayList<BubbleHolder>()

    /**
     * Invoked on the main dispatcher from an avatar click; when null, a click only runs the
     * double-click check.
     */
    var avatarAction: ((userId: Int) -> Unit)? = null
    var contentAction: ((gift: GiftBubbleItem) -> Unit)? = null

    init {
        orientation = LinearLayout.VERTICAL
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GroupChatGiftBubbleView, defStyleAttr, 0)
        bubbleCount = ta.getInteger(0, 2)
        hideDelaySeconds = ta.getInteger(1, 3)
        ta.recycle()
        val layoutInflater = LayoutInflater.from(context)
        for (i in 0 until bubbleCount) {
            val bubbleView = layoutInflater.inflate(
                R.layout.item_group_char_gift_bubble,
                this,
                false
            )
            addView(bubbleView)
            bubbleHolders.add(BubbleHolder(bubbleView))
            // An 8dp spacer follows every bubble, the last one included, so the default of 2
            // bubbles gives 4 children: bubble, space, bubble, space.
            addView(Space(context), LinearLayout.LayoutParams(0, 8.dpToPxInt()))
        }
    }

    fun pushGift(gift: GiftBubbleItem) {
        AppLog.infoDefault(formatLogMessage("GroupChatGiftBubbleView: pushGift union: ${gift.sendUid}:${gift.giftContent.comboCode}"))
        // the bubble already showing this sender's combo, else a free bubble
        val holder = bubbleHolders.find {
            // A holder whose giftKey is null never equals this non-null string, so a gift with a
            // blank combo code never merges and always needs a free bubble or the queue.
            it.giftKey == "${gift.sendUid}:${gift.giftContent.comboCode}"
        } ?: bubbleHolders.find { it.holderFree }
        if (holder != null) {
            addBubble(gift, holder)
        } else {
            // Reached only when every bubble is busy with another key.
            giftQueue.offer(gift)
        }
    }

    private fun addBubble(
        gift: GiftBubbleItem,
        holder: BubbleHolder
    ) {
        AppLog.infoDefault(formatLogMessage("GroupChatGiftBubbleView: addBubble holderIsFree: ${holder.holderFree}"))

        // A holder that matched by key is busy, because giftKey is cleared when a holder is freed,
        // so that path always updates the combo in place.
        if (holder.holderFree) {
            holder.bindGift(gift)
        } else {
            holder.updateCombo(gift)
        }
    }

    private fun dispatchNextBubble(holder: BubbleHolder) {
        AppLog.infoDefault(formatLogMessage("GroupChatGiftBubbleView: nextBubble"))

        // With nothing queued, the holder simply stays free for the next pushGift.
        if (giftQueue.isEmpty()) return
        val gift = giftQueue.poll()
        // The holder was just marked free, so the queued gift is bound fresh into it by bindGift.
        addBubble(gift, holder)
    }

    inner class BubbleHolder(private val bubbleView: View) {
        private val avatarView = bubbleView.findViewById<SafetySimpleDraweeView>(R.id.bubbleAvatar)
        private val sendNickView = bubbleView.findViewById<TextView>(R.id.bubbleSendNick)
        private val receiveNickView = bubbleView.findViewById<TextView>(R.id.bubbleReceiveNick)
        private val giftPicView =
            bubbleView.findViewById<SafetySimpleDraweeView>(R.id.bubbleGiftPic)
        private val comboTextView = bubbleView.findViewById<TextView>(R.id.bubbleComboText)
        private val numView: TextView = bubbleView.findViewById(R.id.bubbleNum)
        private val numLayout: LinearLayout = bubbleView.findViewById(R.id.bubbleNumLayout)
        /**
         * The pending delay-then-slideOut coroutine; it is cancelled whenever the bubble must stay
         * on screen longer.
         */
        private var hideJob: Job? = null
        var giftKey: String? = null

        init {
            numLayout.pivotX = 0f
            // Scaling of the count layout grows from its left edge, around a point 50dp down.
            numLayout.pivotY = 50.dpToPxInt().toFloat()
            // INVISIBLE rather than GONE keeps each bubble's slot, so the stack does not shift
            // when bubbles hide.
            bubbleView.visibility = View.INVISIBLE
        }

        var holderFree = true
        private var currentAnimator: Animator? = null

        @SuppressLint("SetTextI18n")
        fun bindGift(gift: GiftBubbleItem) {
            holderFree = false
            // A blank combo code leaves the key null, so no later gift can merge into this bubble.
            giftKey = if (gift.giftContent.comboCode.isBlank()) {
                null
            } else {
                "${gift.sendUid}:${gift.giftContent.comboCode}"
            }
            // If either user lookup returns null, the avatar or nick views keep whatever the
            // previous gift in this bubble set.
            val sendUserInfo = UserRepository.getInstance(gift.sendUid).currentUser()
            sendUserInfo?.let {
                avatarView.setImageURI(it.portrait)
                sendNickView.text = it.nick.ellipsizeWith(6)
            }
            val receiveUser = UserRepository.getInstance(gift.receiveUid).currentUser()
            receiveUser?.let {
                receiveNickView.text = "送 ${it.nick.ellipsizeWith(6)}"
            }
            val resUrl = GiftResourceManager.getResourcePic(gift.giftContent.resId)
            giftPicView.setImageURI(resUrl)

            avatarView.enableAccessibilityClick()
            avatarView.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                // The click handler runs on the main dispatcher, and its job is passed to
                // createOwnerLifecycleJob together with the clicked view.
                GlobalScope.launch(Dispatchers.Main) {
                    avatarAction?.invoke(gift.sendUid)
                }.createOwnerLifecycleJob(it)
            }
            bubbleView.enableAccessibilityClick()
            bubbleView.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    contentAction?.invoke(gift)
                }.createOwnerLifecycleJob(it)
            }

            val combo = gift.giftContent.type == GiftType.COMBO.value

            comboTextView.visibility = if (combo) View.VISIBLE else View.GONE
            // For combos the sequence wins unless it is 0: seq 0 with giftNum 5 shows "5", while
            // seq 3 shows "3". Non-combo gifts always show giftNum.
            numView.text =
                if (combo) {
                    if (gift.giftContent.seq == 0) {
                        gift.giftContent.giftNum.toString()
                    } else {
                        gift.giftContent.seq.toString()
                    }
                } else {
                    gift.giftContent.giftNum.toString()
                }

            bubbleView.visibility = View.VISIBLE
            val anim = AnimationUtils.loadAnimation(
                context,
                R.anim.anim_bubble_in
            )
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                // The hide countdown starts only once the entrance animation has finished, and any
                // earlier timer is cancelled first.
                override fun onAnimationEnd(animation: Animation) {
                    hideJob?.cancel()
                    hideJob = startHideTimer()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })

            bubbleView.startAnimation(anim)
        }

        fun updateCombo(gift: GiftBubbleItem) {
            hideJob?.cancel()
            // currentAnimator is non-null only while slideOut is running, so this pulls a bubble
            // that is part-way off screen back in.
            if (currentAnimator != null) {
                resumeSlideIn()
            }
            numView.clearAnimation()
            // Unlike bindGift, this always shows seq, even when seq is 0.
            numView.text = gift.giftContent.seq.toString()

            val animatorSet = AnimatorSet()
            // The count overshoots through 1.6, 0.8 and 1.2 before settling at 1.0 over 900 ms,
            // while it fades in over the first 300 ms.
            val scaleX = ObjectAnimator.ofFloat(numLayout, View.SCALE_X, 1.6f, 0.8f, 1.2f, 1.0f)
            scaleX.interpolator = DecelerateInterpolator()
            scaleX.duration = 900L
            val scaleY = ObjectAnimator.ofFloat(numLayout, View.SCALE_Y, 1.6f, 0.8f, 1.2f, 1.0f)
            scaleY.interpolator = DecelerateInterpolator()
            scaleY.duration = 900L
            val alphaIn = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 0.0f, 1.0f)
            alphaIn.interpolator = DecelerateInterpolator()
            alphaIn.duration = 300
            val alphaShow = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 1.0f, 1.0f)
            alphaShow.interpolator = DecelerateInterpolator()
            alphaShow.duration = 600
            animatorSet.play(scaleX).with(scaleY).with(alphaIn)
            // alphaShow starts at 900 ms and holds alpha at 1 for 600 ms, so the whole set runs
            // for 1500 ms.
            animatorSet.play(alphaShow).after(scaleX)
            animatorSet.start()

            // The timer restarts right away rather than after the pulse, so with the default value
            // the bubble leaves 3 s after the last combo.
            hideJob = startHideTimer()
        }

        private fun slideOut() {
            AppLog.infoDefault(formatLogMessage("GroupChatGiftBubbleView unbind"))
            val animator =
                ObjectAnimator.ofFloat(bubbleView, "translationX", 0f, -bubbleView.width.toFloat())
            animator.addListener(object : Animator.AnimatorListener {
                // Animator.cancel() calls onAnimationCancel and then onAnimationEnd; this flag
                // stops a bubble that resumeSlideIn pulled back from being hidden and freed.
                private var cancel = false

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (cancel) {
                        return
                    }

                    bubbleView.visibility = View.INVISIBLE
                    // Resets the offset so the next bound gift appears in place.
                    bubbleView.translationX = 0f
                    currentAnimator = null
                    giftKey = null
                    holderFree = true

                    // The holder is marked free before the dispatch so that addBubble binds the
                    // queued gift instead of treating it as a combo.
                    dispatchNextBubble(this@BubbleHolder)
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancel = true
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator.duration = 700
            animator.start()
            // Stored so that updateCombo can tell a bubble is mid-exit.
            currentAnimator = animator
        }

        // a new combo arrived while sliding out: stop the exit and slide back in
        private fun resumeSlideIn() {
            AppLog.infoDefault(formatLogMessage("GroupChatGiftBubbleView doReExitAnim translationX: ${bubbleView.translationX}"))
            // Cancelling sets the listener's flag, so the exit's end handler leaves the holder
            // busy.
            currentAnimator?.cancel()
            currentAnimator = null
            val animator =
                ObjectAnimator.ofFloat(bubbleView, "translationX", bubbleView.translationX, 0f)
            animator.duration = 350
            animator.start()
        }

        /**
         * Launched in the lifecycle scope of the outer view.
         */
        private fun startHideTimer(): Job = getLifecycleScope(this@LinkGiftBubbleView).launch {
            delay(hideDelaySeconds * 1000L)
            slideOut()
        }
    }
}
