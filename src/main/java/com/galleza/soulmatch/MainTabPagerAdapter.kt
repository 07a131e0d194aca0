/*
 * Supplies the five fragments of a tabbed pager. Each fragment is created lazily by class name
 * through the fragment manager's FragmentFactory and cached by position. getItem fills the cache,
 * while getFragmentCache and getFragmentAt only read it and return null for tabs not yet created.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galleza.soulmatch.base.BaseFragment

@SuppressLint("WrongConstant")
internal class MainTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
    private val classLoader = GlobalContext.getAppContext().classLoader
    private val fragmentFactory = fm.fragmentFactory

    /**
     * Keyed by pager position; getItem creates each entry at most once.
     */
    private val fragmentCache = SparseArray<BaseFragment>()

    fun getFragmentCache() = fragmentCache

    override fun getCount() = 5

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = fragmentCache[position]
        if (fragment == null) {
            // Positions 1 to 4 each name their own tab, while 0 and any other position fall to the
            // else branch and give the discover tab.
            fragment = when (position) {
                2 -> {
                    // Creating by class name through the manager's FragmentFactory lets the same
                    // factory rebuild these fragments, and the tab classes are named, not linked,
                    // so the adapter does not need all five in the build.
                    fragmentFactory.instantiate(classLoader, "com.galleza.soulmatch.TimelineFragment")
                }
                3 -> {
                    fragmentFactory.instantiate(classLoader, "com.galleza.soulmatch.message.ConversationFragment")
                }
                4 -> {
                    fragmentFactory.instantiate(classLoader, "com.galleza.soulmatch.MinePageFragment")
                }
                1 -> {
                    fragmentFactory.instantiate(classLoader, "com.galleza.soulmatch.DateHolderFragment")
                }
                else -> {
                    fragmentFactory.instantiate(classLoader, "com.galleza.soulmatch.discover.DiscoverFragment")
                }
            }
            // The cast throws if an instantiated class does not extend BaseFragment.
            fragmentCache.put(position, fragment as BaseFragment)
        }
        return fragment
    }

    fun getFragmentAt(position: Int) = fragmentCache[position]
}
