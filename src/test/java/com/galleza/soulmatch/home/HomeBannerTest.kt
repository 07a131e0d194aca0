/*
 * Seeds the banners table with three banners and builds BannerViewModel through
 * BannerViewModelProvider on a FragmentActivity. It feeds each value bannerData emits into a
 * HomeBannerView set as the content. Loading type 7 checks the ids, the view's visibility and its
 * adapter count; loading type 8 checks that the view hides.
 */
package com.galleza.soulmatch.home

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.message.BannerViewModelProvider
import com.galleza.soulmatch.view.HomeBannerView
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The banners of one place (type 7, the message list's) as the server side set them fill the
 * banner (its view model made by the message tab's factory); a place with none hides it.
 */
@RunWith(RobolectricTestRunner::class)
class HomeBannerTest {
    private val home = HomeServer()

    @After
    fun tearDown() = home.stop()

    @Test
    fun theBannersOfAPlaceAreShownAndNoneHideTheBanner() {
        // Banners 2 and 1 are type 7, entered out of order; banner 3 is type 10 and must be left
        // out.
        for ((id, type) in listOf(2 to 7, 1 to 7, 3 to 10)) {
            home.server.table("banners")["$id"] = JsonObject().apply {
                addProperty("id", id); addProperty("type", type); addProperty("pic", ""); addProperty("jmp_url", "")
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ViewModelProvider(activity, BannerViewModelProvider())[BannerViewModel::class.java]
        val banner = HomeBannerView(activity).also { activity.setContentView(it) }
        var shown: List<BannerContent>? = null
        // shown records each emission; it is reset to null before the second load, so the wait
        // there sees the new value.
        model.bannerData.observe(activity) { shown = it; banner.setData(it) }

        model.loadBannerData(7)
        home.until { shown != null }
        // The ids come back ascending, 1 then 2, not in the order they were entered.
        assertEquals(listOf(1, 2), shown!!.map { it.id })
        assertEquals(View.VISIBLE, banner.visibility)
        // Two banners, yet the expected adapter count is 100.
        assertEquals(100, banner.adapter.count)

        shown = null
        // Type 8 has no banners, so an empty list must arrive and hide the view.
        model.loadBannerData(8)
        home.until { shown != null }
        assertEquals(0, shown!!.size)
        assertEquals(View.GONE, banner.visibility)
    }
}
