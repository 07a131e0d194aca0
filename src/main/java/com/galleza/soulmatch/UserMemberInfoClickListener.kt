/*
 * Click handler that opens the member-info URL from R.string.url_user_member_info in
 * InKeWebActivity, after the same double-click guard and main-dispatcher launch as the other
 * listeners here.
 */
package com.galleza.soulmatch

import android.view.View
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserMemberInfoClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The launched job is handed the clicked view through createOwnerLifecycleJob.
            InKeWebActivity.openLink(v.context, WebKitParam(GlobalContext.getString3(R.string.url_user_member_info), true))
        }.createOwnerLifecycleJob(v)
    }
}
