/*
 * Checks that SoulMatchListEmptyView reads its slev_title and slev_subTitle attributes at
 * construction and writes them into its title and subtitle TextViews.
 */
package com.galleza.soulmatch.view

import android.widget.TextView
import com.galleza.soulmatch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The empty list placeholder shows the title and subtitle its layout gives it. */
@RunWith(RobolectricTestRunner::class)
class SoulMatchListEmptyViewTest {
    @Test
    fun titlesComeFromTheAttributes() {
        // The attributes come from Robolectric's builder, so the view goes through the same
        // two-argument constructor an inflater calls.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.slev_title, "还没有消息")
            .addAttribute(R.attr.slev_subTitle, "去打个招呼吧")
            .build()
        val view = SoulMatchListEmptyView(RuntimeEnvironment.getApplication(), attrs)
        assertEquals("还没有消息", view.findViewById<TextView>(R.id.message_list_empty_title).text.toString())
        assertEquals("去打个招呼吧", view.findViewById<TextView>(R.id.message_list_empty_sub_title).text.toString())
    }
}
