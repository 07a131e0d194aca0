/*
 * Handles a click by opening UserChargeActivity through its Builder, launched on the main
 * dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.user.charge.UserChargeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChargeClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return

        // The launched Job is passed, with the clicked view, to createOwnerLifecycleJob.
        GlobalScope.launch(Dispatchers.Main) {
            UserChargeActivity.Builder(v.context).startChargeActivity("1")
        }.createOwnerLifecycleJob(v)
    }
}
