/*
 * Builds each SmartTabLayout tab as a MessageTabItem labelled with the title at the same position
 * in ConversationFragment.tabTitles.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout

object TabViewCreator : SmartTabLayout.TabProvider {
    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View =
            ConversationFragment.tabTitles.let {
                MessageTabItem(container.context).apply { setText(it[position]) }
            }

}
