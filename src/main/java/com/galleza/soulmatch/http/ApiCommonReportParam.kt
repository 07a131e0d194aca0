/*
 * A report request about relate_uid with a reason; uid defaults to the login uid, read when the
 * object is built.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.UserManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCommonReportParam(
        @SerializedName("relate_uid")
        val relateUid: Int,
        val reason: String,
        val uid: Int = UserManager.getInstance().getLoginUid()
) : ProguardKeep
