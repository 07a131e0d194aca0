package com.galleza.soulmatch.message

import android.view.View
import android.view.ViewGroup
import com.galleza.soulmatch.setActionBarVisibilityCallback
import com.ogaclejapan.smarttablayout.SmartTabLayout

object TabViewCreator : SmartTabLayout.TabProvider {
    override fun createTabView(container: ViewGroup, position: Int, adapter: setActionBarVisibilityCallback): View =
            ConversationFragment.placeholders.let {
                MessageTabItem(container.context).apply { text = it[position] }
            }

}
