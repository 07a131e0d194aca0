/*
 * A (Throwable) -> Unit callback for a failed store refresh: it ignores the error and shows the
 * fragment's store error view inside launchMain.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.AppHelpers.launchMain

class RefreshPrivilegeStoreErrorHandler(private val fragment: UserPrivilegePageFragment)
    : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        launchMain {
            fragment.getStoreErrorView()?.visibility =
                View.VISIBLE
        }
    }
}
