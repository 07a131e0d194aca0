/*
 * Opens the video date introduction page in the in-app web view, then sends a tracking event.
 * Rapid repeat taps are dropped, and the work runs in a main-thread coroutine handed with the view
 * to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.track.VideoDateIntroductionClick
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateIntroClickListener(
    private val fragment: DateUtilFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        createOwnerLifecycleJob(job = GlobalScope.launch(Dispatchers.Main) {
            // The URL comes from a string resource, and fragment.activity may be null here. The
            // tracking event below is sent only after openLink returns.
            InKeWebActivity.openLink(
                fragment.activity,
                WebKitParam(v.context.getString(R.string.url_video_date_des), true)
            )
            VideoDateIntroductionClick().send()
        }, view = v)
    }
}
