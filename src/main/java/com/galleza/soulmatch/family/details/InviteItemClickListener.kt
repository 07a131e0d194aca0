/*
 * Shows the family share dialog when the invite item is tapped.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InviteItemClickListener(
    private val owner: InviteItemProvider,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // The dialog is built on the main dispatcher, and the job is then handed to
        // createOwnerLifecycleJob with the clicked view.
        val job = GlobalScope.launch(Dispatchers.Main) {
            ShareFamilyDialog(owner.activity, owner.activity.familyId).show()
        }
        job.createOwnerLifecycleJob(v)
    }

}
