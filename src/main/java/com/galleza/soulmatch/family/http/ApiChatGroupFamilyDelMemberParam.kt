/*
 * Request body for removing a member from a group, where isPullBlack is sent as "is_pull_black"
 * and defaults to 0 when omitted.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupFamilyDelMemberParam(
    @SerializedName("liveid") val familyId:Int,
    @SerializedName("peer_uid") val userId:Int,
    @SerializedName("is_pull_black") val isPullBlack:Int = 0
)  : ProguardKeep
