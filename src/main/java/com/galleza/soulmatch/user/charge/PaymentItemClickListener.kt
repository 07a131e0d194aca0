/*
 * Ignores repeated taps, then selects the list entry at the position fixed when this listener was
 * built.
 */
package com.galleza.soulmatch.user.charge

import android.view.View


import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PaymentItemClickListener(private val dialog: UserChargeDialog, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Selection runs in a main-dispatcher coroutine whose job is passed to
            // createOwnerLifecycleJob with the clicked view.
            dialog.selectItem(position)
        }
        createOwnerLifecycleJob(job, view)
    }
}
