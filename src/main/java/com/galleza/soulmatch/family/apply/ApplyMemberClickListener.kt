/*
 * Handles a tap on an applicant row: it ignores rapid repeat taps, then runs
 * RejectMemberClickCoroutine for this holder and member on the main thread, in a job tied to the
 * clicked view's owner lifecycle.
 */
package com.galleza.soulmatch.family.apply

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.family.http.ApplyMemberBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ApplyMemberClickListener(
    private val holder: FamilyApplyListActivity.ApplyViewHolder,
    private val member: ApplyMemberBean
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            RejectMemberClickCoroutine(holder, member).run()
        }.createOwnerLifecycleJob(view)
    }


}
