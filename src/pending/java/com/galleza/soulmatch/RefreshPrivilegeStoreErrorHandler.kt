package com.galleza.soulmatch

import android.view.View

class RefreshPrivilegeStoreErrorHandler(private val fragment: UserPrivilegePageFragment)
    : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        // The exception itself is ignored; only the store error view's visibility changes.
        launchMain {
            // If the fragment has no store error view, nothing happens.
            fragment.getStoreErrorView()?.visibility =
                View.VISIBLE
        }
    }
}
