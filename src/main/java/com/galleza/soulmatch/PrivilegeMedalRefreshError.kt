/*
 * On any Throwable, launchMain sets the fragment's error view to visible; nothing happens when
 * getErrorView returns null.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.AppHelpers.launchMain

class PrivilegeMedalRefreshError(private val fragment: UserPrivilegePageFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        launchMain {
            fragment.getErrorView()?.visibility = View.VISIBLE
        }
    }
}
