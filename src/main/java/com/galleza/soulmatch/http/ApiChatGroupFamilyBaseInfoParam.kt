/*
 * Request parameter carrying one live id under the JSON key liveid.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFamilyBaseInfoParam(
        @SerializedName("liveid") val liveId: Int
) : ProguardKeep
