/*
 * Decorates the web dialog: display name and chat flag come from the interface defaults, item kind
 * is a fixed pixel size, and the subtitle is the param URL.
 */
package com.galleza.soulmatch.user.charge

import com.galleza.soulmatch.WebDialogDecoration
import com.galleza.soulmatch.dpToPxInt
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

class WebViewParamProvider(private val param: WebKitParam) : WebDialogDecoration {
    override fun getDisplayName(): String {
        return super.getDisplayName()
    }

    override fun isEnabledForChat(): Boolean {
        return super.isEnabledForChat()
    }

    override fun getItemKind(): Int {
        // The value 566 dp is converted to pixels, so the result varies with screen density.
        return 566.dpToPxInt()
    }

    override fun getSubtitle(): String {
        return param.url
    }
}
