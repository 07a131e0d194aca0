package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.discover.DiscoverFragment
import com.galleza.soulmatch.message.ConversationFragment
import kotlin.reflect.jvm.jvmName

@SuppressLint("WrongConstant")
internal class MainTabPagerAdapter(fm: AppFragmentManager) : BaseFragmentPagerAdapter(fm, 1) {
    private val classLoader = GlobalContext.getAppContext().classLoader
    private val fragmentFactory = fm.fragmentFactory

    /**
     * One fragment per position, created on first request. getFragmentAt returns null for a tab
     * not yet requested.
     */
    private val fragmentCache = SparseArray<BaseFragment>()

    fun getFragmentCache() = fragmentCache

    override fun getCount() = 5

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = fragmentCache[position]
        if (fragment == null) {
            // Position 0 and any position outside 1–4 get DiscoverFragment. The count is 5.
            fragment = when (position) {
                2 -> {
                    // Creating by class name through the manager's FragmentFactory lets the same
                    // factory rebuild these fragments.
                    fragmentFactory.instantiate(classLoader, TimelineFragment::class.jvmName)
                }
                3 -> {
                    fragmentFactory.instantiate(classLoader, ConversationFragment::class.jvmName)
                }
                4 -> {
                    fragmentFactory.instantiate(classLoader, MinePageFragment::class.jvmName)
                }
                1 -> {
                    fragmentFactory.instantiate(classLoader, DateHolderFragment::class.jvmName)
                }
                else -> {
                    fragmentFactory.instantiate(classLoader, DiscoverFragment::class.jvmName)
                }
            }
            // Every tab class must be a BaseFragment, or this cast throws.
            fragmentCache.put(position, fragment as BaseFragment)
        }
        return fragment
    }

    fun getFragmentAt(position: Int) = fragmentCache[position]
}
