/*
 * Request body for an audit call that pairs a group id, sent as "liveid", with an integer state
 * code.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupAuditParams(
    @SerializedName("liveid")
    val familyId:Int,
    @SerializedName("state")
    val state:Int
) : ProguardKeep
