/*
 * Request body for auditing applications to a group, with an integer type code and a uids list
 * that defaults to empty.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupFamilyApplyAuditParam(
    @SerializedName("liveid")  val familyId:Int,
    @SerializedName("type")  val type:Int,
    @SerializedName("uids")  val uids:List<Int> = emptyList()
) : ProguardKeep
