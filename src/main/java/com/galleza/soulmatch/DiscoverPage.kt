package com.galleza.soulmatch

import androidx.fragment.app.Fragment

/**
 * A page of the discover tabs (DiscoverRecommendFragment, DiscoverNearByFragment): it gives the
 * tab its title, refreshes on request, and loads its list when it is shown and still empty.
 */
interface DiscoverPage {

    fun getTitle(): String

    fun refresh()

    fun onPageShown()

    /** The page itself; every DiscoverPage is a Fragment. */
    val fragment: Fragment
        get() = this as Fragment
}
