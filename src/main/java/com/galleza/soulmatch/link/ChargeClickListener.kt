/*
 * On a click that passes the double-click filter, opens the charge dialog on the main thread.
 */
package com.galleza.soulmatch.link

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.user.charge.UserChargeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ChargeClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // updateWallet is passed for both callbacks, so either outcome refreshes the wallet.
            // The "3" is passed through unchanged.
            UserChargeDialog(
                activity, "3", activity::updateWallet, activity::updateWallet
            ).show()
        }.createOwnerLifecycleJob(v)
    }
}
