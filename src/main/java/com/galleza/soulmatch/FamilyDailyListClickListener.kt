/*
 * Opens the family's daily list web page when its entry is tapped, on the main thread, after
 * refreshing the apply layout; the launched job is passed with the tapped view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyDailyListClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that ImageUtil.isDoubleClick flags returns early, so a quick second tap does not
        // open the page again.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // The apply layout is refreshed before the family daily list opens for this familyId.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.updateApplyLayout()
            val url = GlobalContext.getString2(R.string.url_family_daily_list, activity.viewModel.familyId)
            InKeWebActivity.openLink(activity, WebKitParam(url, true))
        }
        createOwnerLifecycleJob(job, v)
    }
}
