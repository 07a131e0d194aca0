package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.getString
import com.galleza.soulmatch.shouldIgnoreClick
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScreenClickListener(private val screenView: PublicScreenView) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks flagged by shouldIgnoreClick launch nothing. The page opens on the main
        // dispatcher with long click turned off, and the job is handed to createOwnerLifecycleJob
        // with the clicked view.
        if (view.shouldIgnoreClick()) return
        GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLinkNoLimit(screenView.context, WebKitParam(R.string.url_on_screen.getString, true)
                    .apply {
                        canLongClick = false
                    })
        }.createOwnerLifecycleJob(view)
    }
}
