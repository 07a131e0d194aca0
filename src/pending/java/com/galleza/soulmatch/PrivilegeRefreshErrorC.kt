package com.galleza.soulmatch

import android.view.View

class PrivilegeRefreshErrorC(private val fragment: UserPrivilegePageFragment) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        // Exception is ignored; a null error view means nothing is shown.
        launchMain {
            fragment.getErrorView()?.visibility = View.VISIBLE
        }
    }
}
