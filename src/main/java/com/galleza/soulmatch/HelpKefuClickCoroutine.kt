/*
 * Opens the help page URL from R.string.url_help_kefu in InKeWebActivity through openLinkNoLimit,
 * with long-click turned off on the WebKitParam.
 */
package com.galleza.soulmatch

import android.view.View
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

class HelpKefuClickCoroutine(private val view: View) {
    fun run() {
        InKeWebActivity.openLinkNoLimit(view.context, WebKitParam(GlobalContext.getString3(R.string.url_help_kefu), true).apply {
            canLongClick = false
        })
    }
}
