/*
 * Request for one peer's messages starting at a version cursor; type has no @SerializedName, so
 * Gson sends it as "type".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageFetchParam(
        @SerializedName("peer_id")
        val userId: Int,
        @SerializedName("version_id")
        val versionId: Long,
        val type: String,
        @SerializedName("contact_type")
        val contactType: Int
) : ProguardKeep
