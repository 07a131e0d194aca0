/*
 * Shows incoming gift broadcasts as a banner that slides across the screen, one at a time.
 * onResponse turns the "gift.broadcast" entries of pushed JSON into BroadcastModel objects and, on
 * the main thread, either shows one at once or queues it while an animation is still running.
 * showBroadcast binds the model into an inflated layout and plays a slide-in, hold and slide-out
 * sequence, and the end of the slide-out takes the next model from the queue. Attaching registers
 * the view with ConnectionHelper and clears the queue, and detaching cancels the animation and
 * clears the queue again. subscribe and unsubscribe work on a channel id derived from the login
 * uid.
 */
package com.galleza.soulmatch.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.galleza.soulmatch.ConnectionHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.MessageConsumer
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.gson
import com.galleza.soulmatch.getLifecycleScope
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.toJsonString
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.PriorityQueue

@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class BroadcastChannelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), MessageConsumer {

    /**
     * Waiting broadcasts are ordered by BroadcastModelComparator, so the logged-in user's own
     * broadcasts come out ahead of others; 256 is only the initial capacity. Models are offered
     * from the main dispatcher and polled when a broadcast ends.
     */
    private val pendingQueue = PriorityQueue<BroadcastModel>(256, BroadcastModelComparator)

    /**
     * Holds the set started by the latest showBroadcast. Its isRunning decides whether a new model
     * is queued or played at once, and pause, resume and detach act on it.
     */
    private var currentAnimator: Animator? = null

    /**
     * Set on the first subscribe by a logged-in user; unsubscribe returns early while it is unset.
     */
    private lateinit var subscribeID: String

    override fun onAttachedToWindow() {
        AppLog.debug(formatLogMessage("onAttachedToWindow()"))
        super.onAttachedToWindow()
        // Drops anything left from an earlier attachment before registering for new messages.
        pendingQueue.clear()
        ConnectionHelper.addNamedLoader("s.m", "gift.broadcast", this)
    }

    override fun onResponse(json: JSONObject?) {
        AppLog.debug(formatLogMessage("onNewMsg():$json"))
        // A null payload is ignored, entries with a different "tp" are skipped, and content that
        // fails to parse becomes null and is dropped.
        json?.run {
            val array = optJSONArray("ms")
            val size = array.length()
            for (index in 0 until size) {
                val obj = array.optJSONObject(index)
                if (obj.optString("tp") == "gift.broadcast") {
                    val content = obj.optJSONObject("content").toString()
                    val model = try {
                        gson.fromJson(content, BroadcastModel::class.java)
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            AppLog.error(e.toString())
                        }
                        null
                    }

                    if (model != null) {
                        // The running check and the queue offer happen on the main dispatcher, not
                        // on the thread that delivered the JSON.
                        getLifecycleScope(this@BroadcastChannelView).launch(Dispatchers.Main) {
                            val animator = currentAnimator
                            if (animator != null && animator.isRunning) {
                                pendingQueue.offer(model)
                            } else {
                                showBroadcast(model)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showBroadcast(model: BroadcastModel) {
        AppLog.debug(formatLogMessage("onReceiveModel():${model.toJsonString()}, $isAttachedToWindow"))
        // While detached, nothing is shown and the model is dropped rather than queued.
        if (isAttachedToWindow) {
            val screenWidth = ScreenUtils.getScreenWidth(context)
            // Starts one screen width off to the right, for example at 1080 on a 1080-pixel-wide
            // screen, which matches the first animator's start value.
            translationX = screenWidth.toFloat()

            bindModel(model)

            // slide in, hold while the text scrolls, then slide out to the left
            currentAnimator = AnimatorSet().also {
                // On each frame of the slide-in, refreshText may reassign the text while its width
                // is still zero.
                val in0 = ObjectAnimator.ofFloat(this, "translationX", screenWidth.toFloat(), 0f).also {
                    it.addUpdateListener {
                        refreshText(it)
                    }
                    it.duration = 666
                }
                // Holds still at 0. The start of this animator selects the text, so the marquee
                // scrolls during the hold.
                val pause = ObjectAnimator.ofFloat(this, "translationX", 0f, 0f).also {
                    it.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                            onBroadcastStart(animator)
                        }

                        override fun onAnimationEnd(animator: Animator) {}
                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                    })

                    it.duration = 2700
                }
                // Only the end of this last animator triggers the next queued broadcast.
                val out = ObjectAnimator.ofFloat(this, "translationX", 0f, -screenWidth.toFloat()).also {
                    it.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animator: Animator) {
                            onBroadcastEnd(animator)
                        }

                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                    it.duration = 333
                }
                // The whole run lasts 666 + 2700 + 333 = 3699 ms.
                it.playSequentially(in0, pause, out)
            }.also {
                it.start()
            }
        }
    }

    /**
     * Holds the running broadcast while the screen is paused; resume() carries it on.
     */
    fun pause() {
        currentAnimator?.pause()
    }

    fun resume() {
        currentAnimator?.resume()
    }

    override fun onDetachedFromWindow() {
        ConnectionHelper.addLoader(this)
        currentAnimator?.cancel()
        pendingQueue.clear()
        super.onDetachedFromWindow()
        AppLog.debug(formatLogMessage("onDetachedFromWindow()"))
    }

    private fun refreshText(animator: ValueAnimator) {
        // Setting the text to itself requests a new layout. This happens only until the text view
        // has been measured to a positive width.
        if (findViewById<TextView>(R.id.broadcast).width <= 0) {
            findViewById<TextView>(R.id.broadcast).text = findViewById<TextView>(R.id.broadcast).text
        }
    }

    private fun onBroadcastStart(animator: Animator) {
        // selecting the text view starts its marquee
        if (!findViewById<TextView>(R.id.broadcast).isSelected) {
            findViewById<TextView>(R.id.broadcast).isSelected = true
        }
    }

    private fun onBroadcastEnd(animator: Animator) {
        findViewById<TextView>(R.id.broadcast).isSelected = false

        // Polls a single model. Its own showBroadcast then leads to the next poll when it ends.
        getLifecycleScope(this@BroadcastChannelView).launch {
            if (pendingQueue.isNotEmpty()) {
                pendingQueue.poll()?.let {
                    showBroadcast(it)
                }
            }
        }
    }

    private fun bindModel(model: BroadcastModel) {
        // The layout is inflated into this view on the first bind and reused after that.
        if (childCount <= 0) {
            inflate(context, R.layout.broadcast_spannable, this)
        }

        // the ending decoration is only shown for low-level day/week rank broadcasts
        findViewById<ImageView>(R.id.ending).let {
            // For example, buziType 100002 with level 1 shows the decoration, level 2 hides it,
            // and buziType 0 always hides it.
            it.isVisible = !(model.buziType != 100001 && model.buziType != 100002 || model.level > 1)
        }

        val bgRes = when (model.buziType) {
            100001 -> R.drawable.bg_broadcast_spannable_rank_day
            100002 -> R.drawable.bg_broadcast_spannable_rank_week
            else -> R.drawable.bg_broadcast_spannable
        }

        findViewById<FrameLayout>(R.id.container).setBackgroundResource(bgRes)

        findViewById<TextView>(R.id.broadcast).let {
            it.text = buildSpannable(model.sender, model.receiver, model.type, model.gift, model.number)
        }
        // Cleared so the marquee waits until the hold animator starts.
        findViewById<TextView>(R.id.broadcast).isSelected = false
    }

    private fun buildSpannable(sender: String, receiver: String, type: Int, gift: String, number: Int): Spannable {
        // Both nicknames go through ellipsizeWith(5) before they are coloured white.
        val earSign: String = sender.ellipsizeWith(5)
        val hatSign: String = receiver.ellipsizeWith(5)

        val spannable = SpannableStringBuilder()
        spannable.append(earSign, ForegroundColorSpan(Color.WHITE), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The connecting text differs only when the gift type is 1.
        spannable.append(if (type == 1) "通过幸运礼物送给" else "送给")
        spannable.append(hatSign, ForegroundColorSpan(Color.WHITE), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(" ")
        // Shows the gift name and count as "name*count" in orange, for example "Rose*3".
        spannable.append("$gift*$number", ForegroundColorSpan(Color.parseColor("#FF9556")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(" 掌声祝福\uD83D\uDC4F")

        return spannable
    }

    fun subscribe() {
        AppLog.debug(formatLogMessage("subscribe():${UserManager.getInstance().loginUid}"))
        // Does nothing for a logged-out user.
        if (!UserManager.getInstance().isLoggedIn) return
        // Once set, the id is kept even if a different user logs in later; for example, uid 12345
        // gives channel "20005".
        if (!::subscribeID.isInitialized) {
            // users are spread over ten channels by the last digit of their uid
            subscribeID = (20000 + UserManager.getInstance().loginUid % 10).toString()
        }

        ConnectionHelper.isFeatureEnabled(subscribeID)
        ConnectionHelper.setChannel(subscribeID)
    }

    fun unsubscribe() {
        AppLog.debug(formatLogMessage("unsubscribe():${UserManager.getInstance().loginUid}"))
        if (!UserManager.getInstance().isLoggedIn) return

        // There is nothing to report if subscribe never set the id.
        if (!::subscribeID.isInitialized) return
        ConnectionHelper.reportEvent(subscribeID)
    }
}
