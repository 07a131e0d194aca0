/*
 * Opens the discount draw page by sending a click-tracking event first and then showing a web view
 * dialog for the configured URL over the charge dialog's activity.
 */
package com.galleza.soulmatch.user.charge

import androidx.fragment.app.FragmentActivity

import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.R
import com.galleza.soulmatch.track.DiscountChargeClickDrawTrack
import com.galleza.soulmatch.view.SoulmatchWebViewDialog
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

internal class OpenDiscountDrawAction(private val dialog: UserChargeDialog) : () -> Unit {
    override fun invoke() {
        DiscountChargeClickDrawTrack().send()
        val param = WebKitParam(GlobalContext.getString3(R.string.url_fast_charge_discount_draw), true)
        // The cast throws ClassCastException unless the dialog's context is a FragmentActivity,
        // and the listener reloads the payment list when the web dialog reports state 1.
        SoulmatchWebViewDialog(dialog.context as FragmentActivity,
                WebViewParamProvider(param), WebViewDialogListener(dialog)).show()
    }
}
