/*
 * Request for group chat messages, serialized as liveid, version_id (a Long) and count.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFetchParam(
        @SerializedName("liveid") val liveId: Int,
        @SerializedName("version_id") val versionId: Long,
        @SerializedName("count") val count: Int
) : ProguardKeep
