/*
 * Scrolls one string at a time from the right edge until it leaves past the left edge, so the view
 * works as a one-row ticker. setBarrages stores a copy of the strings and restarts an Rx cycle. On
 * the main thread, each step of that cycle sets the text of the single inflated TextView, places
 * it just past the right edge and runs a 6-second linear translation. onLayout supplies the width
 * the cycle uses. Clearing the shared CompositeSubscription, on a new list or on detach, stops the
 * cycle and its animation.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.dpToPxInt
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class BarrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The view owns this copy, so later changes to the caller's list have no effect.
     */
    private val barrages = ArrayList<String>()
    /**
     * Only clear() is called on it, never unsubscribe(), so it can still accept the next cycle
     * after a restart.
     */
    private val composite by lazy { CompositeSubscription() }

    private var barrageTextView: TextView

    private var barrageWidth: Int = 0

    init {
        setPadding(0, 0, 0, dpToPxInt(35))
        // Inflating with this as root attaches the layout as this group's only child. The TextView
        // is measured in onMeasure but positioned only inside each scroll step.
        barrageTextView = inflate(context, R.layout.item_calling_barrage, this).findViewById(R.id.barrageView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!changed) {
            return
        }
        // Only the width is recorded here. It is 0 until the first layout, so a text shown before
        // then starts at x = 0 instead of past the right edge.
        barrageWidth = Math.abs(r - l)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is passed as UNSPECIFIED so the text keeps its full width even when it is
        // wider than this view.
        val widthSize = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED)
        val size = MeasureSpec.getSize(heightMeasureSpec)

        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> {
                barrageTextView.measure(widthSize, heightMeasureSpec)
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barrageTextView.measuredHeight + paddingBottom + paddingTop)
            }
            MeasureSpec.EXACTLY -> {
                // An exact height is relaxed to an upper bound, so this view's height still wraps
                // the text plus padding instead of taking the given height.
                val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
                barrageTextView.measure(widthSize, childHeightMeasureSpec)
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barrageTextView.measuredHeight + paddingBottom + paddingTop)
            }
            else -> {
                val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.UNSPECIFIED)
                barrageTextView.measure(widthSize, childHeightMeasureSpec)
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barrageTextView.measuredHeight + paddingBottom + paddingTop)
            }
        }
    }

    fun setBarrages(barrages: List<String>) {
        this.barrages.clear()
        this.barrages.addAll(barrages)
        // Clearing unsubscribes the running cycle, which also stops the current animation through
        // doOnUnsubscribe.
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        scheduleBarrages()
    }

    // Cycles through the barrages endlessly, scrolling one across the view every 6 seconds
    private fun scheduleBarrages() {
        // With an empty list the old cycle has already been cleared, and no new one is scheduled.
        if (barrages.isEmpty()) {
            return
        }
        // zip pairs each string with one interval tick, so strings go out at 0 s, 6 s, 12 s and so
        // on; for [a, b] that gives a, b, a, b and so on. The toList() snapshot keeps the stream
        // independent of the field.
        val subscription = Observable.zip(
            Observable.from(barrages.toList()).repeat(Long.MAX_VALUE),
            Observable.interval(0, 6000L, TimeUnit.MILLISECONDS),
            {
                barrage, _ -> barrage
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // This runs on the main thread because interval emits on a background scheduler.
                // clearAnimation drops any animation still running before the next string takes
                // over.
                barrage ->
                barrageTextView.clearAnimation()
                barrageTextView.text = barrage
                // MeasureSpec.UNSPECIFIED is 0, so both specs mean unspecified with size 0, and
                // the text takes its natural size.
                barrageTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                barrageTextView.layout(barrageWidth, 0, barrageWidth + barrageTextView.measuredWidth, barrageTextView.measuredHeight)
                // Moving left by the view width plus the text width brings the text's right edge
                // to x = 0. With a width of 1000 and a text of 300, the text travels 1300 px in 6
                // s, so longer texts scroll faster, and each one ends as the next tick arrives.
                barrageTextView.startAnimation(TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -(barrageWidth + barrageTextView.measuredWidth).toFloat(), Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f).also {
                    it.duration = 6000L
                    it.interpolator = LinearInterpolator()
                })
            }
            .doOnUnsubscribe {
                // This runs on clear(), so a stopped cycle leaves no animation running.
                barrageTextView.clearAnimation()
            }
            .subscribe(DefaultSubscriber("barrage animation fail"))
        composite.add(subscription)
    }

    override fun onDetachedFromWindow() {
        // Reattaching does not restart the cycle; it restarts only when setBarrages is called
        // again.
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        super.onDetachedFromWindow()
    }

    companion object

}
