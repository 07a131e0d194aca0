/*
 * Behaves the same as ScreenClickListener. On click, it opens the url_on_screen string resource in
 * InKeWebActivity with long-click turned off, using the screen view's context.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class WebLinkClickListener(private val screenView: PublicScreenView) : View.OnClickListener {
    override fun onClick(view: View) {
        // Does nothing when ImageUtil.isDoubleClick is true for the clicked view.
        if (ImageUtil.isDoubleClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            with(WebKitParam(GlobalContext.getString3(R.string.url_on_screen), true)) {
                // Set on the new WebKitParam before openLinkNoLimit receives it.
                canLongClick = false
                InKeWebActivity.openLinkNoLimit(screenView.context, this)
            }
        }.createOwnerLifecycleJob(view)
    }
}
