/*
 * Request body for a batch intimacy lookup, which Gson serializes as a uids array.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBatchParam(
    @SerializedName("uids")
    val uids: List<Int>
) : ProguardKeep
