/*
 * On tap, skips double clicks, then from a main-dispatcher coroutine asks UserIntimacyApi, through
 * the fragment, for the viewed user's financial info and shows a link dialog built from the
 * returned items and showCost.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinancialLinkClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.launchRequestForFragment(UserIntimacyApi::class.java, {
                val userId = fragment.viewModel.userId
                getFinancialInfo(userId)
            }, { resp ->
                val bean = resp.data ?: return@launchRequestForFragment
                // A missing payload or an empty item list ends the callback without showing any
                // dialog.
                if (bean.items.isEmpty()) return@launchRequestForFragment
                fragment.showLinkDialogFor(bean.items, bean.showCost())
            })
        }
        job.createOwnerLifecycleJob(v)
    }
}
