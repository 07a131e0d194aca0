/*
 * Splits a list of strings between two stacked BarrageView rows and starts them two seconds apart.
 * setBarrages copies the list and restarts a short Rx sequence that, on the main thread, hands
 * each row its share. After that, each row scrolls on its own cycle.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class CallingBarrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val barrageViews = ArrayList<BarrageView>()
    private val barrages = ArrayList<String>()
    private val composite by lazy { CompositeSubscription() }

    init {
        orientation = VERTICAL

        // Creates two rows, at indices 0 and 1, each given this view's attributes. A row's index
        // in barrageViews decides which strings it gets.
        for (i in 0..1) {
            addView(BarrageView(context, attrs, defStyleAttr).also {
                barrageViews.add(it)
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setBarrages(barrages: List<String>) {
        this.barrages.clear()
        this.barrages.addAll(barrages)
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        scheduleBarrages()
    }

    // Splits the barrages alternately between the rows, starting each row 2 seconds after the previous one
    private fun scheduleBarrages() {
        if (barrages.isEmpty()) {
            return
        }

        // This snapshot keeps the strings the rows receive fixed, even if the field changes during
        // the two-second delay.
        val items = ArrayList(barrages)
        // zip pairs each row with one tick of a 0 s, 2 s interval, so row 0 starts at once and row
        // 1 two seconds later. The sequence completes after the second row.
        val subscription = Observable.zip(
            Observable.from(barrageViews),
            Observable.interval(0, 2, TimeUnit.SECONDS),
            { barrageView, _ ->
                val groupIndex = barrageViews.indexOf(barrageView)
                // Even indices go to row 0 and odd indices to row 1, so [a, b, c] gives row 0 [a,
                // c] and row 1 [b]. A single string leaves row 1 an empty list, which only stops
                // its cycle.
                val groupBarrages = items.withIndex().filter { (index, _) -> index % 2 == groupIndex }.map { it.value }
                return@zip Pair(barrageView, groupBarrages)
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { (barrageView, barrages) -> barrageView.setBarrages(barrages) }
            .subscribe(DefaultSubscriber("barrage view error"))
        composite.add(subscription)
    }

    override fun onDetachedFromWindow() {
        // Clearing cancels a pending second-row start. Each row stops its own cycle when it is
        // detached.
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        super.onDetachedFromWindow()
    }

    companion object
}
