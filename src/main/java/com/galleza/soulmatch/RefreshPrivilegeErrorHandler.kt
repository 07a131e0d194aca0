/*
 * Used as a (Throwable) -> Unit callback: whatever the error, it makes the fragment's error view
 * visible inside launchMain, skipping a null view.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.AppHelpers.launchMain

class RefreshPrivilegeErrorHandler(private val fragment: UserPrivilegePageFragment)
    : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        launchMain {
            fragment.getErrorView()?.visibility =
                View.VISIBLE
        }
    }
}
