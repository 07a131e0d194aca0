/*
 * Plays a queue of falling gift animations on the single image view of an inflated
 * R.layout.dialog_gift_anim. Callers queue PlayAnimate entries, either as a count of local
 * red-packet images or as one image URI. If nothing is playing, the image is shown and playNext
 * starts. playNext takes the head of the queue, loads its image and runs an AnimatorSet whose end
 * listener calls playNext again, so entries play one after another. When the queue is empty,
 * isPlaying is cleared and the image hidden. pendingAnimations, isPlaying and the view cache are
 * shared state across these calls.
 */
package com.galleza.soulmatch.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.R
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class MessageRedPacketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * First-in, first-out queue: entries are added at the end and playNext removes index 0.
     */
    private val pendingAnimations = ArrayList<PlayAnimate>()

    init {
        View.inflate(context, R.layout.dialog_gift_anim, this)
        // Hidden until something is queued; INVISIBLE keeps its layout slot.
        findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage).visibility = View.INVISIBLE
    }


    /**
     * Queues time copies of the default entry (resType 0 with R.mipmap.icon_red_packet); for
     * example, time = 3 adds three entries played back to back. Zero or negative counts are
     * ignored. If a run is already going, its end listener picks up the new entries.
     */
    fun setPlayTimeAndStart(time: Int) {
        if (time <= 0) return
        repeat(time) {
            pendingAnimations.add(PlayAnimate(resType = 0))
        }
        if (!isPlaying) {
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage).apply {
                visibility = View.VISIBLE
            }
            playNext()
        }
    }

    /**
     * Queues one URI entry per call; an empty resStr is still queued.
     */
    fun setPlayAnimateAndStart(resStr: String) {
        pendingAnimations.add(PlayAnimate(resType = 1, resStr = resStr))
        if (!isPlaying) {
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage).apply {
                visibility = View.VISIBLE
            }
            playNext()
        }
    }

    /**
     * True from the first playNext until the end listener finds the queue empty; it keeps the
     * setters from starting a second, overlapping AnimatorSet.
     */
    private var isPlaying = false

    private fun playNext() {
        if (pendingAnimations.isEmpty()) return
        val pendingAnimate = pendingAnimations.removeAt(0)
        // resType 0 loads the local resource id and 1 loads the URI string; any other value leaves
        // the previous image showing.
        when (pendingAnimate.resType) {
            0 -> {
                findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage).setImageResource(pendingAnimate.resId)
            }
            1 -> {
                findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage).setImageURI(pendingAnimate.resStr)
            }
        }
        isPlaying = true
        findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage).apply {
            // Resets the scale so each entry starts at 0.7, the value the grow animators start
            // from.
            scaleX = 0.7f
            scaleY = 0.7f
        }
        // Movement scales with screen height: on a 2000 px screen the image drops from 0 to 1000
        // px, then from 1000 to 2000 px on exit.
        val screenHeight = DisplayUtil.getScreenHeight(context)
        val animatorIn = ObjectAnimator.ofFloat(
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage),
            "translationY",
            0f,
            screenHeight / 2f
        )
        animatorIn.duration = 300L
        val animatorExit = ObjectAnimator.ofFloat(
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage),
            "translationY",
            screenHeight / 2f,
            screenHeight.toFloat()
        )
        animatorExit.duration = 300L
        val animatorStart1 = ObjectAnimator.ofFloat(
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage),
            "scaleX",
            0.7f,
            1.0f
        )
        animatorStart1.duration = 600L
        val animatorStart2 = ObjectAnimator.ofFloat(
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage),
            "scaleY",
            0.7f,
            1.0f
        )
        animatorStart2.duration = 600L


        val animatorEnd1 = ObjectAnimator.ofFloat(
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage),
            "scaleX",
            1.0f,
            0.7f
        )
        animatorEnd1.duration = 600L
        val animatorEnd2 = ObjectAnimator.ofFloat(
            findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage),
            "scaleY",
            1.0f,
            0.7f
        )
        animatorEnd2.duration = 600L


        // Delays count from the start of the set: drop in at 0–300 ms, grow 0.7→1.0 at 300–900 ms,
        // shrink back at 900–1500 ms, drop out at 1500–1800 ms.
        val set = AnimatorSet()
        set.play(animatorIn)
        val second = set.play(animatorStart1).with(animatorStart2)
        val third = set.play(animatorEnd1).with(animatorEnd2)
        val exit = set.play(animatorExit)

        second.after(300L)

        third.after(900L)

        exit.after(1500L)

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Chains straight into the next entry; only an empty queue hides the image and
                // clears isPlaying, which lets the setters start a fresh run.
                if (pendingAnimations.isNotEmpty()) {
                    playNext()
                } else {
                    isPlaying = false
                    findCachedView<SafetySimpleDraweeView>(R.id.giftAnimImage).apply {
                        visibility = View.INVISIBLE
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        set.start()
    }


    /**
     * resType chooses whether playNext loads resId or resStr.
     */
    class PlayAnimate(
        val resType: Int = 0,
        val resId: Int = R.mipmap.icon_red_packet,
        val resStr: String = ""
    ) : ProguardKeep

    private var viewCache: HashMap<Int, View>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return (cache[id] ?: findViewById<View>(id)?.also { cache[id] = it }) as T
    }

}
