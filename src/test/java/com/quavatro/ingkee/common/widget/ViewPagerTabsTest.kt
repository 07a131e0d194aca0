/*
 * Checks that ViewPagerTabs turns on the strip's gradient underline only for underlineGradient,
 * not for needBold. The helper builds the tabs with one boolean attribute set to true and reads
 * the private tabStrip, and then that strip's gradientEnabled field, by reflection.
 */
package com.quavatro.ingkee.common.widget

import com.galleza.soulmatch.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tabs' underline is a gradient only when its own attribute asks for one. */
@RunWith(RobolectricTestRunner::class)
class ViewPagerTabsTest {
    private fun gradient(attr: Int): Boolean {
        val tabs = ViewPagerTabs(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(attr, "true").build())
        // Reflection ties this test to these private field names; renaming either field breaks the
        // test at runtime.
        val strip = ViewPagerTabs::class.java.getDeclaredField("tabStrip").apply { isAccessible = true }.get(tabs)
        return ViewPagerTabStrip::class.java.getDeclaredField("gradientEnabled").apply { isAccessible = true }.getBoolean(strip)
    }

    @Test
    fun boldTabsKeepAPlainUnderlineAndTheGradientHasItsOwnAttribute() {
        assertFalse(gradient(R.attr.needBold))
        assertTrue(gradient(R.attr.underlineGradient))
    }
}
