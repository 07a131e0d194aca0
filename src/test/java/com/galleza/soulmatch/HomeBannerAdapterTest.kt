/*
 * Builds HomeBannerAdapter on a bare activity and checks the page count with three banners and
 * with one, and that the last page maps back to the right banner.
 */
package com.galleza.soulmatch

import android.app.Activity
import com.galleza.soulmatch.bean.BannerContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The feed's banner loops over several banners and maps every page back to its banner. */
@RunWith(RobolectricTestRunner::class)
class HomeBannerAdapterTest {

    @Test
    fun severalBannersLoopAndOneDoesNot() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val adapter = HomeBannerAdapter(activity, 990, 229)

        adapter.setItems(listOf(BannerContent(id = 1), BannerContent(id = 2), BannerContent(id = 3)))
        // Three banners give 150 pages, 50 per banner. Page 149 mod 3 is 2, which is the third
        // banner, id 3.
        assertEquals(150, adapter.count)
        assertEquals(3, adapter.getItem(149)!!.id)

        adapter.setItems(listOf(BannerContent(id = 9)))
        // With a single banner there is no loop and only one page.
        assertEquals(1, adapter.count)
    }
}
