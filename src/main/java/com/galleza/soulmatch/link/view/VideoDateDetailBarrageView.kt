/*
 * Plays a list of strings as a marquee across two stacked rows that scroll sideways. setBarrages
 * copies the strings, stops all running timers held in the shared composite, and pairs each row
 * with a one-second tick, so the first row starts at once and the second one second later. Each
 * row gets either the even-indexed or the odd-indexed strings, with a blank spacer added at both
 * ends. It then scrolls every 16 ms until the last item is fully visible. Every subscription lives
 * in the one composite, which is cleared on detach.
 */
package com.galleza.soulmatch.link.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.AppLog
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.item_video_date_barrage.view.barrageView
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class VideoDateDetailBarrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Order matters: a row's index in this list picks whether it shows the even-indexed or the
     * odd-indexed strings.
     */
    private val scrollers = ArrayList<BarrageScroller>()
    private var barrages = ArrayList<String>()

    /**
     * Shared by the scheduler and both rows' scroll timers, so a single clear stops them all.
     */
    private val composite by lazy {
        CompositeSubscription()
    }

    init {
        orientation = VERTICAL

        // Only indices 0 and 1 can match the `% 2` split in scheduleBarrages, so the split holds
        // only for these two rows.
        repeat(2) {
            val space = Space(context)
            space.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15.dpToPxInt())
            addView(space)

            // The row starts with an empty adapter and stays blank until its scroller receives
            // data.
            val barraeView = createBarrageRecycler()

            scrollers.add(BarrageScroller(barraeView, composite))
            addView(barraeView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Stops the tick timers, which would otherwise keep posting scroll work to a view that is
     * gone.
     */
    override fun onDetachedFromWindow() {
        if(composite.hasSubscriptions()) {
            composite.clear()
        }
        super.onDetachedFromWindow()
    }

    private fun createBarrageRecycler(): RecyclerView {
        // Returning false drops user drags, so the row moves only through the timer.
        val barrageView = object : RecyclerView(context) {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouchEvent(e: MotionEvent?): Boolean {
                return false
            }
        }
        barrageView.layoutManager = LinearLayoutManager(barrageView.context, RecyclerView.HORIZONTAL, false)
        barrageView.adapter = BarrageAdapter()
        return barrageView
    }

    /**
     * Clearing before rescheduling stops old rows mid-scroll, so only the new list plays.
     */
    fun setBarrages(barrages: List<String>) {
        AppLog.debug("VideoDateEvaluate setBarrage barrages: $barrages".formatLogMessage())

        this.barrages.clear()
        this.barrages.addAll(barrages)

        if(composite.hasSubscriptions()) {
            composite.clear()
        }

        scheduleBarrages()
    }

    private class BarrageScroller(val barrageView: RecyclerView, private val composite: CompositeSubscription) {
        fun setBarrages(barrages: List<String>) {
            // Each call installs a fresh adapter, which resets the scroll position. The list is
            // copied because setBarrageData inserts into it.
            val adapter = BarrageAdapter()
            adapter.setBarrageData(ArrayList(barrages))
            barrageView.adapter = adapter

            startAutoScroll()
        }

        fun startAutoScroll() {
            // For a 1080 px wide screen, step = 1080 / 540 = 2 px per 16 ms tick. Integer division
            // drops any remainder.
            val duration = 16.toLong()
            // horizontal scroll distance per tick, derived from the screen width
            val step = ScreenUtils.getScreenWidth(barrageView.context) / (27 * 20)

            // Declared first so the tick lambda can unsubscribe its own timer.
            var subscription: Subscription? = null
            subscription = Observable.interval(0, duration, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.computation())
                    .doOnNext {
                        // Ticks arrive on a background scheduler, so the scroll and layout reads
                        // are posted to the view's thread.
                        barrageView.post {
                            barrageView.scrollBy(step, 0)
                            val layoutManager = barrageView.layoutManager
                            if(layoutManager is LinearLayoutManager) {
                                val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                                val lastItemPosition = layoutManager.itemCount - 1
                                // The last item is the trailing blank spacer. The row stops once
                                // that spacer has fully scrolled in, which means every text has
                                // passed.
                                if(lastCompletelyVisibleItemPosition == lastItemPosition) {
                                    AppLog.debug("VideoDateEvaluate barrage scroll end".formatLogMessage())
                                    subscription?.unsubscribe()
                                }
                            }
                        }
                    }
                    .subscribe(DefaultSubscriber("barrage error."))
            // Kept in the view's composite, so a new setBarrages or a detach stops this row's ticks.
            composite.add(subscription)
        }
    }

    /**
     * Wraps the strings with a leading and a trailing spacer item.
     */
    private class BarrageAdapter : RecyclerView.Adapter<BaseBarrageViewHolder>() {
        private var barrageData = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseBarrageViewHolder {
            val m: BaseBarrageViewHolder
            when(i) {
                1 -> {
                    val view = View(parent.context)
                    // The spacer is as wide as the row, so the first text begins just past the
                    // visible edge.
                    view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 32.dpToPxInt())
                    m = SpacerViewHolder(view)
                }
                else -> {
                    val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_video_date_barrage, parent, false)
                    m = TextBarrageViewHolder(layout)
                }
            }
            return m
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // For the list ["a","b"], the stored data is ["","a","b",""], so positions 0 and 3
                // are spacers.
                position == 0 || position == (itemCount - 1) -> 1
                else -> 0
            }
        }

        override fun onBindViewHolder(holder: BaseBarrageViewHolder, position: Int) {
            // Spacers also receive a blank string, which SpacerViewHolder ignores.
            holder.bindText(barrageData[position])
        }

        override fun getItemCount(): Int {
            return barrageData.size
        }

        fun setBarrageData(data: ArrayList<String>) {
            // Mutates the list it is given, which is why callers pass a copy.
            data.add(0, "")
            data.add("")
            this.barrageData = data
            notifyDataSetChanged()
        }
    }

    private class TextBarrageViewHolder(itemView: View) : BaseBarrageViewHolder(itemView) {
        private val textView: TextView = itemView.barrageView

        override fun bindText(string: String) {
            textView.text = string
        }

    }

    private abstract class BaseBarrageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindText(string: String)
    }

    private class SpacerViewHolder(itemView: View) : BaseBarrageViewHolder(itemView) {
        override fun bindText(string: String) {}
    }

    private fun scheduleBarrages() {
        // With no strings, the rows keep their current adapters, but their timers were already
        // stopped by the clear.
        if(barrages.isEmpty()) {
            return
        }

        // A snapshot, so a later setBarrages cannot change what this run hands out.
        val items = ArrayList(barrages)
        // Zip emits one pair per scroller and then completes, because the scroller source holds
        // only two items.
        composite.add(Observable.zip(Observable.from(scrollers),
                Observable.interval(0, 1, TimeUnit.SECONDS),
                object : Func2<BarrageScroller, Long, Pair<BarrageScroller, List<String>>> {
                    override fun call(scroller: BarrageScroller, interval: Long): Pair<BarrageScroller, List<String>> {
                        val indexOf = scrollers.indexOf(scroller)
                        // For ["a","b","c","d","e"], row 0 gets a, c, e and row 1 gets b, d.
                        val subBarrages = items.withIndex().filter { it.index % 2 == indexOf }.map { it.value }
                        return scroller to subBarrages
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(BarrageDataApplier)
                .subscribe(DefaultSubscriber("barrage view error")))
    }

    private object BarrageDataApplier : Action1<Pair<BarrageScroller, List<String>>> {
        override fun call(data: Pair<BarrageScroller, List<String>>) {
            applyBarrages(data)
        }

        private fun applyBarrages(data: Pair<BarrageScroller, List<String>>) {
            data.first.setBarrages(data.second)
        }
    }

    companion object
}
