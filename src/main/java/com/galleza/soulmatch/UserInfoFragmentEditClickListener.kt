package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Opens the profile editor for the logged-in user.
 */
class UserInfoFragmentEditClickListener : View.OnClickListener {

    /**
     * When isDoubleClick is true nothing launches; the trailing let { } makes both branches
     * Unit.
     */
    override fun onClick(view: View) = if (ImageUtil.isDoubleClick(view)) Unit else GlobalScope.launch(Dispatchers.Main) {
        UserInfoEditActivity.Builder(view.context, UserManager.getInstance().getLoginUid()).start()
    }.createOwnerLifecycleJob(view).let { }
}
