package com.galleza.soulmatch

import android.content.Context
import com.quavatro.ingkee.entity.account.RiskVerifyModel

/**
 * What the app does for the login screens at the steps they hand off: the page after login, a web
 * page, a banned account and a risk-control check. The app sets it in [LoginCallbackHolder].
 */
interface LoginCallback {
    fun showVerifyDialog(context: Context, type: String, force: Boolean, msg: String)

    fun showVerifyUrl(context: Context, url: String, title: String)

    fun showVerifyError(context: Context, userId: Int, msg: String?)

    fun showRiskVerify(context: Context, data: RiskVerifyModel)
}

/** The login screens' [LoginCallback]; null until the app sets one. */
object LoginCallbackHolder {
    @JvmField
    var callback: LoginCallback? = null
}
