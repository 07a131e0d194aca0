/*
 * Request body identifying one member of one group, serialized as "liveid" and "peer_uid".
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupMemberPermissionParams(
        @SerializedName("liveid") val familyId:Int,
        @SerializedName("peer_uid") val userId: Int
) : ProguardKeep
