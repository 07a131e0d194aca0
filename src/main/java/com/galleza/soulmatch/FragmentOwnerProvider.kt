package com.galleza.soulmatch

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
    private val fragment: Fragment
) : () -> Fragment {
    /**
     * Returns the same fragment on every call and never creates a new owner.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
