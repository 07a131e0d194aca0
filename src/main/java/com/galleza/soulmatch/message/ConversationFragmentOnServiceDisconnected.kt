/*
 * Click listener that opens the affection rank page. It first drops clicks flagged by
 * ImageUtil.isDoubleClick. It then launches a main-thread job that sends an IntimacyRankClickTrack
 * event and opens the url_affection_rank string in InKeWebActivity with the fragment's context.
 * The job and the clicked view are handed to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.message

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ResUtils
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.track.IntimacyRankClickTrack
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConversationFragmentOnServiceDisconnected(
        private val fragment: ConversationFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            IntimacyRankClickTrack().send()
            InKeWebActivity.openLink(fragment.context,
                    WebKitParam(
                            ResUtils.getString(R.string.url_affection_rank),
                            true
                    ))
        }
        createOwnerLifecycleJob(job, v)
    }
}
