/*
 * Opens the user invite page in InKeWebActivity when a click passes the ImageUtil.isDoubleClick
 * check, launching from the main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InviteClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // The link is the url_user_invite string resource, read from GlobalContext's
            // application rather than from the view's context.
            InKeWebActivity.openLink(
                v.context, WebKitParam(
                    GlobalContext.getApplication().getString(R.string.url_user_invite), true
                )
            )
        }.createOwnerLifecycleJob(v)
    }
}
