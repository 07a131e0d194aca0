package com.galleza.soulmatch.user.charge

import android.view.View

import com.galleza.soulmatch.ClickThrottle
import com.galleza.soulmatch.ViewJobBinder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WechatTypeClickListener(private val dialog: UserChargeDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // Throttled fast clicks return before any coroutine is launched.
        if (ClickThrottle.isFastClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Type 1 is what PaymentTypeSelectionListener treats as WeChat.
            dialog.animateEnter().type.postValue(1)
        }
        ViewJobBinder.createOwnerLifecycleJob(job, view)
    }
}
