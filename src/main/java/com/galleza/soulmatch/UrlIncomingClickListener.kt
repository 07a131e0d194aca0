/*
 * Click handler that opens the URL held in R.string.url_incoming in InKeWebActivity on the main
 * thread, ignoring clicks that ImageUtil.isDoubleClick reports.
 */
package com.galleza.soulmatch

import android.view.View
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UrlIncomingClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Uses openLink, unlike the help-page handler, which uses openLinkNoLimit.
            InKeWebActivity.openLink(v.context, WebKitParam(GlobalContext.getString3(R.string.url_incoming), true))
        }.createOwnerLifecycleJob(v)
    }
}
