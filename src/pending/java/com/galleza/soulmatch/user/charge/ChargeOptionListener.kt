/*
 * Click listener for one payment option: unless ImageUtil.isDoubleClick(v) is true, a main-thread
 * coroutine tied to the view calls the adapter's dialog.selectItemFor with this row's fixed
 * position.
 */
package com.galleza.soulmatch.user.charge

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChargeOptionListener(
    private val adapter: UserChargeDialog.PaymentAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            adapter.dialog.selectItemFor(position)
        }.createOwnerLifecycleJob(v)
    }

}
