/*
 * On tap, skips double clicks, then starts the profile editor for the logged-in user from a
 * main-dispatcher coroutine whose job goes to createOwnerLifecycleJob with the view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EditProfileClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            UserInfoEditActivity.Builder(v.context, UserManager.ins().loginUid).start()
        }
        job.createOwnerLifecycleJob(v)
    }
}
