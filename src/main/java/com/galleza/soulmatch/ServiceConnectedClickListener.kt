/*
 * Click listener that leads from the group chat to the family detail flow. After skipping double
 * clicks, it starts a main-thread job that prepares the activity and creates a loading dialog. The
 * job then observes the family's forbid state once.
 */
package com.galleza.soulmatch

import android.view.View
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ServiceConnectedClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Returning here stops a rapid second click from starting another job.
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.beforeOpenFamilyDetail()
            val loading = LoadingDialog.Builder(activity)
                            .create()
            FamilyDetailActivity.observeFamilyForbid(activity, activity.getChatModel().familyId)
                .observeOnce {
                    // Only a non-null forbid value dismisses the dialog; a null one leaves it.
                    if (it != null) {
                        loading.dismiss()
                    }
                }
        }
        // Ties the job's lifetime to the clicked view
        createOwnerLifecycleJob(job, v)
    }
}
