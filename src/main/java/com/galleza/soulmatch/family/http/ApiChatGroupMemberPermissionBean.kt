/*
 * Response giving a tid string and two MemberPermissionBean values, one read from
 * "user_permission" and one from "peer_permission".
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupMemberPermissionBean(
        @SerializedName("tid") val tid:String,
        @SerializedName("user_permission") val userFamilyPermission:MemberPermissionBean,
        @SerializedName("peer_permission") val memberFamilyPermission:MemberPermissionBean
) : ProguardKeep
