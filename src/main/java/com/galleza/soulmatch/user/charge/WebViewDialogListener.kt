/*
 * Reloads the charge dialog's payment list when the web dialog reports state 1 and ignores every
 * other state.
 */
package com.galleza.soulmatch.user.charge

import com.galleza.soulmatch.DialogCallback

class WebViewDialogListener(private val dialog: UserChargeDialog) : DialogCallback {
    override fun onStateChanged(i: Int) {
        if (i == 1) {
            dialog.reloadPaymentList()
        }
    }
}
