/*
 * Request body carrying one user id, serialized under the key "peer_uid".
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupInviteParams(
    @SerializedName("peer_uid")
    val userId:Int
) : ProguardKeep
