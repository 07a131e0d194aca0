/*
 * Runs the given callback with the bean's user on the main thread when clicked, skipping clicks
 * ImageUtil.isDoubleClick flags; the launched job is passed to createOwnerLifecycleJob with the
 * view.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.http.OnlineUserBean
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfileClickListener(
    private val function: (UserModel) -> Unit,
    private val bean: OnlineUserBean
): View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            function(bean.user)
        }
        createOwnerLifecycleJob(job, v)
    }
}
