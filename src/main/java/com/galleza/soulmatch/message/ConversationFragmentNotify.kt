/*
 * Tab click listener that moves the messageViewPager inside the given view to the clicked tab's
 * position, keeping the pager in step with the tabs.
 */
package com.galleza.soulmatch.message

import android.view.View
import com.galleza.soulmatch.R
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout

class ConversationFragmentNotify(
    private val view: View
) : SmartTabLayout.OnTabClickListener {
    override fun onTabClicked(position: Int) {
        view.findViewById<SafeViewPager>(R.id.messageViewPager).currentItem = position
    }
}
