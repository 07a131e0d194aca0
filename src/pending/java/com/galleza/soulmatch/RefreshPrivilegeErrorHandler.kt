package com.galleza.soulmatch

import android.view.View

class RefreshPrivilegeErrorHandler(private val fragment: UserPrivilegePageFragment)
    : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        // The exception itself is ignored; only the error view's visibility changes.
        launchMain {
            // If the fragment has no error view, nothing happens.
            fragment.getErrorView()?.visibility =
                View.VISIBLE
        }
    }
}
