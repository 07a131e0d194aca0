/*
 * Request body naming a group and a member by integer ids, with isForbidden passed as an integer
 * rather than a Boolean.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupForbiddenParams(
        @SerializedName("liveid") val familyId:Int,
        @SerializedName("peer_uid") val userId:Int,
        @SerializedName("is_forbidden") val isForbidden:Int
) : ProguardKeep
