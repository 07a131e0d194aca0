/*
 * Ignores repeated taps, then posts pay type 1 from a main-dispatcher coroutine tied to the
 * clicked view.
 */
package com.galleza.soulmatch.user.charge

import android.view.View


import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WechatTypeClickListener(private val dialog: UserChargeDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // postValue hands the value to observers later on the main thread rather than setting
            // it at once.
            dialog.animateEnter().type.postValue(1)
        }
        createOwnerLifecycleJob(job, view)
    }
}
