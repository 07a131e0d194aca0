/*
 * Routes the "verification" link. It reads riskid, type, uid and msg from the query and opens
 * RiskControlActivity through launchIfValid only when riskid, type and uid are all non-blank. The
 * result is posted to flag: false when a parameter is missing, otherwise whatever launchIfValid
 * returns. The route needs no login and registers no home keys.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.riskcontrol.RiskControlActivity

class VerificationRoute : PageRouter() {

    init {
        setHomeKeys(emptyArray())
    }

    override fun pageName() = "verification"

    override fun route(
        context: Context,
        inkeUri: Uri,
        extra: Any?,
        flag: SettableLiveData<Boolean>
    ) {
        val riskId = inkeUri.getQueryParameter("riskid") ?: ""
        if (riskId.isBlank()) {
            ToastHelper.showDelayed("风控处理出错")
            flag.postValue(false)
            return
        }

        val riskType: String = inkeUri.getQueryParameter("type") ?: ""
        val riskUid: String = inkeUri.getQueryParameter("uid") ?: ""
        // msg may stay empty and is passed on without any check.
        val riskMsg: String = inkeUri.getQueryParameter("msg") ?: ""

        if (riskType.isBlank() || riskUid.isBlank()) {
            AppLog.error(formatLogMessage("VerificationRoute type is illegal"))
            ToastHelper.showDelayed("风控类型错误")
            flag.postValue(false)
            return
        }

        // context must be a FragmentActivity; any other Context throws ClassCastException here
        // before anything is posted to flag.
        val showed: Boolean = RiskControlActivity.launchIfValid(
            (context as FragmentActivity?)!!,
            riskType, riskId, riskUid, riskMsg
        )

        flag.postValue(showed)
    }

    override fun requiresLogin(): Boolean {
        return false
    }

    companion object
}
