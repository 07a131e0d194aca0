/*
 * Opens the on-screen link page in a web activity when the public screen view is clicked, ignoring
 * rapid repeat clicks.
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

class OpenLinkClickListener(private val screenView: PublicScreenView) : View.OnClickListener {
    override fun onClick(view: View) {
        // When ImageUtil.isDoubleClick reports a double click, this returns before any job is
        // launched, so no second page load starts.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }

        // GlobalScope ties the job to no screen, so it is handed to createOwnerLifecycleJob with the clicked
        // view.
        val job = GlobalScope.launch(Dispatchers.Main) {
            val param = WebKitParam(GlobalContext.getString3(R.string.url_on_screen), true)
            param.canLongClick = false
            // The page opens with the screen view's context, not the clicked view's.
            InKeWebActivity.openLinkNoLimit(screenView.context, param)
        }
        createOwnerLifecycleJob(job, view)
    }
}
