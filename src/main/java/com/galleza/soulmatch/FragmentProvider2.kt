/*
 * Works like FragmentProvider: a function that returns the one Fragment it was built with.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment

class FragmentProvider2(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }

}
