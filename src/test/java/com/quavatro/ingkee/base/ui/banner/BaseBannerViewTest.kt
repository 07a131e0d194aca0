/*
 * Checks BaseBannerView's start position and its automatic advance. TextBanner is a minimal
 * subclass that reuses the home banner layout for its pager and indicator and binds each item as
 * plain text through a LoopBannerAdapter. Each test attaches the banner to an activity, gives it
 * three items and drains the main looper. It then moves the clock five seconds and expects exactly
 * one automatic step.
 */
package com.quavatro.ingkee.base.ui.banner

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.LoopBannerAdapter
import com.galleza.soulmatch.R
import com.quavatro.ingkee.base.ui.view.SlidingIndicator
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The feed's banner starts in the middle of its loop on the first banner and then moves on by itself. */
@RunWith(RobolectricTestRunner::class)
class BaseBannerViewTest {

    private class TextBanner(context: Context) : BaseBannerView<String>(context) {
        override fun getLayoutId() = R.layout.home_head_banner
        override fun createViewPager(): InkeViewPager = findViewById(R.id.view_pager)
        override fun createIndicator(): SlidingIndicator = findViewById(R.id.gallery_indicator)
        override fun getReallyHeight() = 50
        override fun onItemClick(view: View?, position: Int) {}
        override fun createAdapter(): LoopBannerAdapter<String> = object : LoopBannerAdapter<String>(100, 50) {
            override fun createItemViewHolder() =
                object : ItemViewHolder<String>(LayoutInflater.from(context), 100, 50) {
                    // Android's stock one-line list item is a single TextView, which is why bind
                    // can cast rootView to TextView.
                    override fun getLayoutResId() = android.R.layout.simple_list_item_1
                    override fun bind(t: String, position: Int) {
                        (rootView as TextView).text = t
                    }
                }
        }
    }

    @Test
    fun startsOnTheFirstBannerMidLoopAndAdvancesAfterFiveSeconds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = TextBanner(activity)
        activity.setContentView(banner)

        banner.setData(listOf("a", "b", "c"))
        shadowOf(Looper.getMainLooper()).idle()
        // One idle runs the posted setup, so the pager is already on its mid-loop start page
        // before any timer fires.
        assertEquals(75, banner.viewPager.currentItem)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Five seconds of clock time is one auto-scroll interval, so the pager takes exactly one
        // step, from 75 to 76.
        assertEquals(76, banner.viewPager.currentItem)
    }

    /** New data while the banner shows page 75 keeps the loop on from there, not back at page 1. */
    @Test
    fun newDataOnAShownBannerAdvancesFromTheShownPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = TextBanner(activity)
        activity.setContentView(banner)
        banner.setData(listOf("a", "b", "c"))
        shadowOf(Looper.getMainLooper()).idle()

        // The same data arrives while page 75 is showing; five seconds later the pager must go
        // from 75 to 76 rather than restart somewhere else.
        banner.setData(listOf("a", "b", "c"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(76, banner.viewPager.currentItem)
    }
}
