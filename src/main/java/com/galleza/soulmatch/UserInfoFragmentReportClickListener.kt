/*
 * Launches on the main thread unless isDoubleClick reports a repeat. If blockReport is null, the
 * click does nothing.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Opens the fragment's block/report menu, if there is one.
 */
class UserInfoFragmentReportClickListener(
        private val fragment: UserInfoFragment
) : View.OnClickListener {

    override fun onClick(view: View) = if (ImageUtil.isDoubleClick(view)) Unit else GlobalScope.launch(Dispatchers.Main) {
        fragment.blockReport?.showMoreMenu()
    }.createOwnerLifecycleJob(view).let { }
}
