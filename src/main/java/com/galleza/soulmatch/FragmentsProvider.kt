/*
 * Builds a fresh list on each call, holding a UserProfileFragment followed by a
 * UserTimelineFragment.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment

internal object FragmentsProvider :() -> List<Fragment> {
    override fun invoke(): List<Fragment> {
        return mutableListOf<Fragment>().apply {
            this += UserProfileFragment()
            this += UserTimelineFragment()
        }
    }
}
