/*
 * Contract for showing verification feedback: an error code with a message, a verification URL, a
 * risk model that may be null, or a titled dialog.
 */
package com.galleza.soulmatch

import android.content.Context
import com.quavatro.ingkee.entity.account.RiskVerifyModel

interface VerifyDialogHandler {
    fun showVerifyError(context: Context, code: Int, msg: String)

    fun showVerifyUrl(context: Context, url: String, msg: String)

    fun showRiskVerify(context: Context, msg: RiskVerifyModel?)

    fun showVerifyDialog(context: Context, title: String, showAuthentication: Boolean, message: String)
}
