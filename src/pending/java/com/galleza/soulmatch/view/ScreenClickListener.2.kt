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

class ScreenClickListener(private val screenView: PublicScreenView) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks flagged by isDoubleClick launch nothing. The page opens on the main
        // dispatcher with long click turned off, and the job is handed to createOwnerLifecycleJob
        // with the clicked view.
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLinkNoLimit(screenView.context, WebKitParam(GlobalContext.getString3(R.string.url_on_screen), true)
                    .apply {
                        canLongClick = false
                    })
        }.createOwnerLifecycleJob(view)
    }
}
